/*
 * Fixed P1/P2 pairs for a lock request: APPLICATION gives 0x40/0x83 and SSD gives 0x60/0x8F. The
 * constants hold no state, so every call returns the same bytes.
 */
package com.orange.nfc.apdu.gpcommand;

public enum LockTarget {

    APPLICATION {
        @Override
        public byte p1() {
            return (byte) 0x40;
        }

        @Override
        public byte p2() {
            return (byte) 0x83;
        }
    },

    SSD {
        @Override
        public byte p1() {
            return (byte) 0x60;
        }

        @Override
        public byte p2() {
            return (byte) 0x8F;
        }
    };

    public abstract byte p1();

    public abstract byte p2();
}
