// Stands in for the RTSP fork's RtspDefaultClient: its factory keeps the flags and NAT method it is given.
package com.google.android.exoplayer2.source.rtsp;

public final class RtspDefaultClient {
    public static Factory factory() {
        return new Factory();
    }

    public static final class Factory {
        int flags, natMethod;

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Factory setNatMethod(int natMethod) {
            this.natMethod = natMethod;
            return this;
        }
    }
}
