package hardware.serial.cabinet.core;

/**
 * Stand-in for the cabinet hardware library's HardwareManager (hardware.serial.cabinet.core),
 * which cannot be had here. Only what the app calls: the status monitor that a screen starts while
 * it shows and stops when it closes. The monitor keeps whether some screen wants it running.
 */
public class HardwareManager {
    private static final HardwareManager INSTANCE = new HardwareManager();
    private final StatusMonitor statusMonitor = new StatusMonitor();

    public static HardwareManager getInstance() {
        return INSTANCE;
    }

    public StatusMonitor getStatusMonitor() {
        return statusMonitor;
    }

    public static class StatusMonitor {
        private int users;

        public synchronized void startMonitoring() {
            users++;
        }

        public synchronized void stopMonitoring() {
            if (users > 0) users--;
        }
    }
}
