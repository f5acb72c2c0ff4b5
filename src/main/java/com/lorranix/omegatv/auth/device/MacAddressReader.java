/*
 * Finds the Ethernet and Wi-Fi hardware addresses as colon-separated hex text, trying several
 * sources in turn: the NetworkInterface listing, the sysfs address file and, for Wi-Fi, the
 * WifiManager connection info. Every candidate passes through isValidMac, and a source is used
 * only when the ones before it fail. The public getters keep the first valid result in a field,
 * but a failed lookup stores null, so the next call searches again. The Wi-Fi getter may switch
 * the radio on, blocks the calling thread while it polls, and switches the radio off again if it
 * turned it on.
 */
package com.lorranix.omegatv.auth.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MacAddressReader {
    public static final String TAG = MacAddressReader.class.getSimpleName();

    private ArrayList<String> addresses = new ArrayList<>();
    /**
     * Cached results; null or empty means no address has been found yet, so the matching getter
     * runs the lookup again.
     */
    private String ethMac;
    private String wifiMac;
    /**
     * Used only to reach WifiManager through the application context.
     */
    private Context context;

    public MacAddressReader(Context context) {
        this.context = context;
    }

    /**
     * Accepts any non-empty string except the exact text 02:00:00:00:00:00; the match is literal,
     * so case or separators are not normalised.
     */
    private boolean isValidMac(String mac) {
        if (mac == null || mac.isEmpty() || mac.equals("02:00:00:00:00:00")) {
            return false;
        }
        return true;
    }

    /**
     * Lazy load; because loadEthMac can return null, a device without a usable eth0 address
     * repeats the full search on every call.
     */
    public String getEthMac() {
        if (ethMac == null || ethMac.equals(""))
            ethMac = loadEthMac();
        return ethMac;
    }

    private String loadEthMac() {
        // NetworkInterface is tried before the sysfs file, and null is returned only when neither
        // gives a valid address.
        String mac = getMacFromInterface("eth0");
        if (!isValidMac(mac)) {
            mac = readMacFromSysfs("eth0");
            if (!isValidMac(mac)) {
                mac = null;
            }
        }

        return mac;
    }

    public String getWifiMac() {
        if (wifiMac == null || wifiMac.equals(""))
        {
            String mac =  null;
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Wi-Fi is switched on for the lookup and switched off again afterwards
                boolean disable = false;
                // Records whether Wi-Fi was switched on here, so that only this case is undone
                // after the lookup.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    disable = true;
                }
                mac = loadWifiMac();

                // Retries up to 50 times with a 200 ms pause before each try, so the caller can
                // wait about 10 seconds in total; the loop stops at the first valid address.
                if (mac == null) {
                    for(int i = 0; mac == null && i < 50; i++)
                    {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // Do nothing
                        }
                        mac = loadWifiMac();
                    }
                }

                // Runs even when no address was found, so the radio returns to its earlier off
                // state.
                if (disable)
                    wifiManager.setWifiEnabled(false);
            }
            // May store null, in which case the next call repeats the whole lookup, including the
            // radio toggle.
            wifiMac = mac;
        }
        return wifiMac;
    }

    private String loadWifiMac() {
        // Order is connection info, then the wlan0 sysfs file, then the wlan0 NetworkInterface
        // entry.
        String mac = getConnectionMac();
        if (!isValidMac(mac)) {
            mac = readMacFromSysfs("wlan0");
            if (!isValidMac(mac)) {
                mac = getMacFromInterface("wlan0");
                if (!isValidMac(mac)) {
                    mac = null;
                }
            }
        }
        return mac;
    }

    /**
     * Yields null when the service or connection info is missing or any call throws, so
     * loadWifiMac moves to the next source.
     */
    private String getConnectionMac() {
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null)
                return null;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            return wifiInfo.getMacAddress();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns at the first interface whose name matches exactly; a missing interface, one without
     * a hardware address, or any exception gives null.
     */
    private String getMacFromInterface(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equals(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return null;

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A and
                // 0xFF give "0A:FF:", and the trailing colon is then removed to give "0A:FF".
                for (byte aMac : mac)
                    buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private String readMacFromSysfs(String interfaceName)
    {
        try {
            // Upper-cases the file text and trims the trailing newline; a missing or unreadable
            // file makes this return null.
            return readFileText("/sys/class/net/" + interfaceName + "/address").toUpperCase().trim();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the whole file in 1024-byte chunks into memory and decodes it as one string.
     */
    private String readFileText(String path) throws IOException {
        final int BUFFER_SIZE = 1024;
        boolean isUtf = false;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE);
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream(BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int readed;
            int total = 0;
            while ((readed = in.read(buffer)) != -1) {
                // A leading UTF-8 byte order mark is skipped
                if (total == 0 && (0xFF & buffer[0]) == 0xEF && (0xFF & buffer[1]) == 0xBB && (0xFF & buffer[2]) == 0xBF) {
                    // Only the first chunk is checked, because total is still 0 there, and its
                    // three marker bytes are not copied.
                    dataStream.write(buffer, 3, readed - 3);
                    isUtf = true;
                }
                else
                    dataStream.write(buffer, 0, readed);
                total += readed;
            }

            // Text that began with the marker is decoded as UTF-8; all other text uses the
            // platform default charset.
            if (isUtf) {
                return new String(dataStream.toByteArray(), "UTF-8");
            }
            else {
                return new String(dataStream.toByteArray());
            }
        }
        finally {
            // A failure while closing is printed instead of thrown, so text that was already read
            // is still returned.
            try {
                in.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
