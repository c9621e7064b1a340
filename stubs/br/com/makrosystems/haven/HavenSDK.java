// Stand-in for the Haven device-profiling SDK (not served): profiling is absent, so a started session has no session id.
package br.com.makrosystems.haven;

import br.com.makrosystems.haven.deviceprofiling.enums.EnvTypes;

public class HavenSDK {

    public final DeviceProfiling DeviceProfiling = new DeviceProfiling();

    public HavenSDK() {
    }

    public HavenSDK(EnvTypes env) {
    }

    public static class DeviceProfiling {
        public ProfilingSession initSDK(boolean enabled) {
            return new ProfilingSession(null);
        }
    }

    public static class ProfilingSession {
        public final String sessionID;

        ProfilingSession(String sessionID) {
            this.sessionID = sessionID;
        }
    }
}
