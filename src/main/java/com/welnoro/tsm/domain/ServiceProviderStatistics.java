/*
 * Mutable bean holding a service provider's name and its counts of installable and activated
 * applications. The counts are kept as strings with no parsing or checks. Every field starts null,
 * and getters return exactly what the setters stored.
 */
package com.welnoro.tsm.domain;

public class ServiceProviderStatistics {
	private String serviceProviderName;
	private String numberOfInstallableApplications;
	private String numberOfActivatedApplications;

	public String getServiceProviderName() {
		return serviceProviderName;
	}

	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	public String getNumberOfInstallableApplications() {
		return numberOfInstallableApplications;
	}

	public void setNumberOfInstallableApplications(String numberOfInstallableApplications) {
		this.numberOfInstallableApplications = numberOfInstallableApplications;
	}

	public String getNumberOfActivatedApplications() {
		return numberOfActivatedApplications;
	}

	public void setNumberOfActivatedApplications(String numberOfActivatedApplications) {
		this.numberOfActivatedApplications = numberOfActivatedApplications;
	}
}
