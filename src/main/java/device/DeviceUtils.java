package device;

public class DeviceUtils {
    public static int state;
}
