/*
 * Maps each GET STATUS search scope to its P1/P2 bytes; every constant uses P2 0x02, and P1
 * selects what the registry search covers.
 */
package com.orange.nfc.apdu.gpcommand;

public enum GetStatusTarget {
    APPLET_AND_PACKAGE_AND_SECURITY_DOMAIN {
        @Override
        public byte p1() {
            // 0xE0 is 0x80 | 0x40 | 0x20, the issuer security domain, application and executable
            // load file bits of the other constants combined.
            return (byte) 0xe0;
        }

        @Override
        public byte p2() {
            // Under GlobalPlatform's coding, P2 0x02 asks for the response in TLV form.
            return 0x02;
        }
    },

    EXECUTABLE_LOAD_FILES_AND_MODULES {
        @Override
        public byte p1() {
            return (byte) 0x10;
        }

        @Override
        public byte p2() {
            return 0x02;
        }
    },

    EXECUTABLE_LOAD_FILES {
        @Override
        public byte p1() {
            return (byte) 0x20;
        }

        @Override
        public byte p2() {
            return 0x02;
        }
    },

    APPLICATION {
        @Override
        public byte p1() {
            return (byte) 0x40;
        }

        @Override
        public byte p2() {
            return 0x02;
        }
    },

    ISSUER_SECURITY_ISSUER_DOMAIN {
        @Override
        public byte p1() {
            return (byte) 0x80;
        }

        @Override
        public byte p2() {
            return 0x02;
        }
    };

    public abstract byte p1();

    public abstract byte p2();
}
