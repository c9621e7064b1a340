// Stand-in for the Haven device-profiling SDK (not served): the service environment.
package br.com.makrosystems.haven.deviceprofiling.enums;

public enum EnvTypes {
    PROD,
    UAT
}
