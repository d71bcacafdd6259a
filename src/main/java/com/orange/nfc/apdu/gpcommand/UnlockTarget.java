/*
 * Each constant supplies its own fixed P1 and P2 byte pair, so callers read both values from the
 * chosen target.
 */
package com.orange.nfc.apdu.gpcommand;

public enum UnlockTarget {
	APPLICATION {
		@Override
		public byte p1() {
			return (byte)0x40;
		}

		@Override
		public byte p2() {
			return (byte)0x07;
		}
	},
	SSD {
		@Override
		public byte p1() {
			return (byte)0x60;
		}

		@Override
		public byte p2() {
			return (byte)0x0F;
		}
	};
	
	public abstract byte p1();
	public abstract byte p2();

}
