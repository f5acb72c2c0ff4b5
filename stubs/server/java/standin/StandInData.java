/*
 * STAND-IN: part of the stand-in HTTP server for the operator's and the B2C servers (not the real
 * servers). The data it computes its answers from, read with Gson from standin/standin-data.json.
 * The B2C accounts read here are also the server's in-memory accounts, changed by the calls.
 */
package standin;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class StandInData {
    static final String RESOURCE = "/standin/standin-data.json";

    Company company;
    List<DeviceRule> devices = new ArrayList<>();
    List<CategoryData> categories = new ArrayList<>();
    List<TariffData> tariffs = new ArrayList<>();
    List<ChannelData> channels = new ArrayList<>();
    B2CData b2c = new B2CData();
    UpdateData update = new UpdateData();

    /** The operator's contacts, sent as "message" in the sign-in answer. */
    static final class Company {
        String name;
        String[] phones;
        String site;
    }

    /** A device the operator knows: its fixed uniq, a refusal, or a promo period. */
    static final class DeviceRule {
        String deviceId;
        String uniq;
        boolean blocked;
        String blockedMessage;
        Promo promo;
    }

    static final class Promo {
        String type;
        int daysUsed;
        int daysLeft;
    }

    static final class CategoryData {
        int id;
        String name;
    }

    static final class ChannelData {
        int id;
        int number;
        String name;
        /** Names by language code; "name" where the asked language has none. */
        Map<String, String> names = Collections.emptyMap();
        int category;
        String type = "hls";
        String keycode;
        boolean hd;
        boolean locked;
        int aspectRatio;
        /** How far back catch-up reaches; 0 for none. */
        int catchupHours;
        /** The tariffs that have the channel. */
        List<Integer> tariffs = new ArrayList<>();
        /** One day's schedule is this list repeated from local midnight. */
        List<Show> programmes = new ArrayList<>();
    }

    static final class Show {
        String title;
        String part;
        int minutes;
        String description;
        List<String> tags = new ArrayList<>();
    }

    static final class TariffData {
        int id;
        String name;
        String description;
        float price;
        String currency;
        int periodDays;
        /** The free tariff every account falls back to. */
        boolean base;
        boolean visible = true;
        List<PriceData> prices = new ArrayList<>();
    }

    /** A price offer of a tariff: months paid at once, with a discount in percent. */
    static final class PriceData {
        int id;
        int months;
        int discount;
    }

    static final class B2CData {
        /** The sign-in code every phone is sent. */
        int code;
        /** How many devices an account may hold while its tariff is active, and once it has run out. */
        int maxDevices;
        int maxDevicesRunOut;
        List<Account> accounts = new ArrayList<>();
    }

    /** A B2C account; the transient fields are the server's own state of it. */
    static final class Account {
        long phone;
        String firstName = "";
        String lastName = "";
        int gender;
        String birthDate = "";
        List<String> emails = new ArrayList<>();
        int tariffId;
        /** Days of the tariff already paid at the server's start. */
        int paidDays;
        float balance;
        List<Device> devices = new ArrayList<>();
        List<Device> mobileDevices = new ArrayList<>();
        Promotion promotion;
        /** What the first payment costs instead of the tariff's price; used up by it. */
        Float paymentPromotion;

        transient long paidUntil;
        transient String activationCode;
        transient List<Object> transactions = new ArrayList<>();
        transient List<Subscription> subscriptions = new ArrayList<>();
    }

    static final class Device {
        int id;
        String uniq;
        String comment;
    }

    static final class Promotion {
        int id;
        String title;
        String description;
    }

    /** A subscription to a paid tariff; status turns true when one of its orders is paid. */
    static final class Subscription {
        int id;
        int tariffId;
        boolean status;
    }

    static final class UpdateData {
        List<String> packages = new ArrayList<>();
        Version version;
        /** Versions for the device models that have their own update file. */
        Map<String, Version> models = Collections.emptyMap();
    }

    static final class Version {
        int versionCode;
        String versionName;
        List<String> changelog = new ArrayList<>();
        boolean forceUpdate;
    }

    static StandInData load() {
        try (Reader reader = new InputStreamReader(StandInData.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, StandInData.class);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + RESOURCE, e);
        }
    }

    ChannelData channel(int id) {
        for (ChannelData channel : channels) if (channel.id == id) return channel;
        return null;
    }

    TariffData tariff(int id) {
        for (TariffData tariff : tariffs) if (tariff.id == id) return tariff;
        return null;
    }

    TariffData baseTariff() {
        for (TariffData tariff : tariffs) if (tariff.base) return tariff;
        return tariffs.get(0);
    }

    CategoryData category(int id) {
        for (CategoryData category : categories) if (category.id == id) return category;
        return null;
    }

    DeviceRule deviceRule(String deviceId) {
        for (DeviceRule rule : devices) if (rule.deviceId.equals(deviceId)) return rule;
        return null;
    }
}
