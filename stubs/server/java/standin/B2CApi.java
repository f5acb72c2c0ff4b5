/*
 * STAND-IN: part of the stand-in HTTP server for the operator's and the B2C servers (not the real
 * servers). The B2C side: phone sign-in with the data's code, the accounts (user, tariff, balance,
 * devices, subscriptions) kept in memory and changed by the calls, and a billing stand-in whose
 * payment pages answer unpaid unless setPaid(true) was called.
 */
package standin;

import static standin.StandInServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.StandInData.Account;
import standin.StandInData.ChannelData;
import standin.StandInData.Device;
import standin.StandInData.PriceData;
import standin.StandInData.Subscription;
import standin.StandInData.TariffData;
import standin.StandInServer.Answer;
import standin.StandInServer.Request;

final class B2CApi {
    /** Error codes of the wrapped answers; the app refreshes its token on 4011. */
    static final int ERROR_BAD_REQUEST = 4000;
    static final int ERROR_TOKEN = 4011;
    static final int ERROR_WRONG_CODE = 4012;
    static final int ERROR_UNKNOWN_PHONE = 4013;
    static final int ERROR_UNKNOWN_TARIFF = 4040;
    static final int ERROR_UNKNOWN_DEVICE = 1907;

    /** The LiqPay checkout page: checkout_ORDER_TIME_TOKEN, the form the app reads the QR token from. */
    private static final Pattern CHECKOUT = Pattern.compile("liqpay/checkout_(\\d{1,9})_\\d+_\\w+");

    private final StandInData data;
    private final String url;
    private final Map<String, Long> checkins = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private int lastId = 1000;
    private boolean paid;
    /** The account just signed in by phone: the box that signs in to the operator next joins it. */
    private Account joining;

    /** One attempt to pay for a subscription through one of the payment pages. */
    private static final class Order {
        final int id;
        final Account account;
        final Subscription subscription;
        final float amount;
        boolean done;

        Order(int id, Account account, Subscription subscription, float amount) {
            this.id = id;
            this.account = account;
            this.subscription = subscription;
            this.amount = amount;
        }
    }

    B2CApi(StandInData data, String url) {
        this.data = data;
        this.url = url;
        for (Account account : data.b2c.accounts) {
            if (account.paidDays > 0) account.paidUntil = OperatorApi.nowS() + TimeUnit.DAYS.toSeconds(account.paidDays);
        }
    }

    synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The paid tariff that an account holding the device has active, or null. */
    synchronized Integer activeTariffOfDevice(String uniq) {
        for (Account account : data.b2c.accounts) {
            boolean holds = false;
            for (Device device : account.devices) holds |= device.uniq.equals(uniq);
            for (Device device : account.mobileDevices) holds |= device.uniq.equals(uniq);
            if (holds && isActive(account) && !tariffOf(account).base) return account.tariffId;
        }
        return null;
    }

    synchronized Answer api(Request request, String path) {
        switch (path) {
            case "auth/checkin": return checkin(request.param("phone"));
            case "auth/code": return activate(request.param("code"), request.param("tempid"));
            case "auth/in": return signIn(request.param("phone"));
            case "tariff/price": return success(obj("list", priceList()));
            default: break;
        }
        Account account = byToken.get(request.param("token"));
        if (account == null) return error(ERROR_TOKEN, "The token is unknown or missing");
        switch (path) {
            case "user/info": return success(userInfo(account));
            case "subscription/liqpay": return subscribe(account, request.param("tariff_id"), "liqpay");
            case "subscription/platon": return subscribe(account, request.param("tariff_id"), "platon");
            case "subscription/list": return success(obj("list", account.subscriptions));
            case "subscription/remove_all":
                account.subscriptions.clear();
                return success(obj());
            case "tariff/user": return success(obj("tariff", tariffJson(account, tariffOf(account))));
            case "tariff/list": return success(obj("list", tariffList(account)));
            case "tariff/change": return changeTariff(account, request.param("tariff_id"));
            case "tariff/base":
                account.tariffId = data.baseTariff().id;
                account.paidUntil = 0;
                return success(obj());
            case "tariff/channels": return success(obj("channels", tariffChannels()));
            case "device/code":
                account.activationCode = String.valueOf(100000 + (int) (Math.random() * 900000));
                return success(obj("code", account.activationCode));
            case "device/comment": return changeDevice(account, request.param("device_id"), request.param("comment"), false);
            case "device/delete":
            case "device/unlink": return changeDevice(account, request.param("device_id"), null, true);
            default: return Answer.status(404);
        }
    }

    // ---- sign-in: any phone gets the data's code; a new phone gets a new account on the base tariff

    private Answer checkin(String phone) {
        Long number = toLong(phone);
        if (number == null) return error(ERROR_BAD_REQUEST, "phone is missing");
        String tempId = OperatorApi.newToken();
        checkins.put(tempId, number);
        System.out.println("[stand-in B2C] sign-in code for phone " + number + ": " + data.b2c.code);
        return success(obj("tempid", tempId));
    }

    private Answer activate(String code, String tempId) {
        Long phone = tempId == null ? null : checkins.get(tempId);
        if (phone == null) return error(ERROR_BAD_REQUEST, "No code was sent for this attempt");
        if (!String.valueOf(data.b2c.code).equals(code)) return error(ERROR_WRONG_CODE, "Wrong code");
        checkins.remove(tempId);
        Account account = account(phone);
        if (account == null) {
            account = new Account();
            account.phone = phone;
            account.tariffId = data.baseTariff().id;
            data.b2c.accounts.add(account);
        }
        return success(obj("token", issueToken(account)));
    }

    /** A fresh token for a phone that has an account. */
    private Answer signIn(String phone) {
        Long number = toLong(phone);
        Account account = number == null ? null : account(number);
        if (account == null) return error(ERROR_UNKNOWN_PHONE, "No account has this phone");
        return success(obj("token", issueToken(account)));
    }

    private String issueToken(Account account) {
        joining = account;
        String token = OperatorApi.newToken();
        byToken.put(token, account);
        return token;
    }

    // ---- account

    private Object userInfo(Account account) {
        List<Object> phones = List.of(obj("number", account.phone));
        List<Object> emails = new ArrayList<>();
        for (String email : account.emails) emails.add(obj("address", email));
        return obj(
                "user", obj("firstName", account.firstName, "lastName", account.lastName, "gender", account.gender,
                        "birthDate", account.birthDate, "phones", phones, "emails", emails),
                "tariff", tariffJson(account, tariffOf(account)),
                "balance", account.balance,
                "transactions", account.transactions,
                "devices", devices(account, account.devices),
                "mobileDevices", devices(account, account.mobileDevices),
                "promotion", account.promotion,
                "paymentPromotion", account.paymentPromotion == null ? null : obj("amount", account.paymentPromotion));
    }

    /** A device has a subscription while the account has a paid one; its status is the tariff's. */
    private List<Object> devices(Account account, List<Device> devices) {
        boolean subscribed = false;
        for (Subscription subscription : account.subscriptions) subscribed |= subscription.status;
        List<Object> list = new ArrayList<>();
        for (Device device : devices) {
            list.add(obj("id", device.id, "uniq", device.uniq, "comment", device.comment,
                    "subscription", subscribed ? obj("status", isActive(account)) : null));
        }
        return list;
    }

    /** The box signing in to the operator after a phone sign-in is one of that account's devices. */
    synchronized void deviceSignedIn(String uniq) {
        Account account = joining;
        joining = null;
        if (account == null || account.devices.stream().anyMatch(d -> d.uniq.equals(uniq))) return;
        Device device = new Device();
        device.id = ++lastId;
        device.uniq = uniq;
        account.devices.add(device);
    }

    private Answer changeDevice(Account account, String deviceId, String comment, boolean remove) {
        Long id = toLong(deviceId);
        for (List<Device> devices : List.of(account.devices, account.mobileDevices)) {
            for (Device device : devices) {
                if (id == null || device.id != id) continue;
                if (remove) devices.remove(device);
                else device.comment = comment;
                return success(obj());
            }
        }
        return error(ERROR_UNKNOWN_DEVICE, "No such device in the account");
    }

    // ---- tariffs

    private TariffData tariffOf(Account account) {
        TariffData tariff = data.tariff(account.tariffId);
        return tariff != null ? tariff : data.baseTariff();
    }

    /** The base tariff is always active; another one until its paid time runs out. */
    private boolean isActive(Account account) {
        return tariffOf(account).base || account.paidUntil > OperatorApi.nowS();
    }

    private Object tariffJson(Account account, TariffData tariff) {
        boolean current = tariff == tariffOf(account);
        int channelCount = 0;
        for (ChannelData channel : data.channels) if (channel.tariffs.contains(tariff.id)) channelCount++;
        return obj("id", tariff.id, "name", tariff.name, "description", tariff.description, "price", tariff.price,
                "currency", tariff.currency, "imageUrl", url + "images/tariff/" + tariff.id + ".png",
                "channelCount", channelCount, "visible", tariff.visible ? 1 : 0,
                "active", current && isActive(account) ? 1 : 0,
                "expirationTime", current && !tariff.base ? account.paidUntil : 0,
                "period", tariff.periodDays);
    }

    private List<Object> tariffList(Account account) {
        List<Object> list = new ArrayList<>();
        for (TariffData tariff : data.tariffs) if (tariff.visible) list.add(tariffJson(account, tariff));
        return list;
    }

    /** Each offer costs the tariff's price for its months less its discount; duration in months. */
    private List<Object> priceList() {
        List<Object> list = new ArrayList<>();
        for (TariffData tariff : data.tariffs) {
            if (!tariff.visible) continue;
            for (PriceData price : tariff.prices) {
                list.add(obj("id", price.id, "title", tariff.name + ", " + price.months + " mo.",
                        "price", tariff.price * price.months * (100 - price.discount) / 100f,
                        "currency", tariff.currency, "duration", price.months,
                        "description", tariff.description, "discount", price.discount));
            }
        }
        return list;
    }

    /**
     * Moves the account to the tariff; a paid one is paid from the balance when it covers the price,
     * otherwise it stays unpaid. tariffDiff: 1 to a dearer tariff, -1 to a cheaper one, 0 the same.
     */
    private Answer changeTariff(Account account, String tariffId) {
        Long id = toLong(tariffId);
        TariffData tariff = id == null ? null : data.tariff(id.intValue());
        if (tariff == null) return error(ERROR_UNKNOWN_TARIFF, "No such tariff");
        TariffData current = tariffOf(account);
        int diff = (int) Math.signum(tariff.price - current.price);
        if (tariff != current) {
            account.tariffId = tariff.id;
            account.paidUntil = 0;
            if (!tariff.base && account.balance >= tariff.price) {
                float before = account.balance;
                account.balance -= tariff.price;
                account.transactions.add(transaction(-tariff.price, before, account.balance));
                account.paidUntil = OperatorApi.nowS() + TimeUnit.DAYS.toSeconds(tariff.periodDays);
            }
        }
        return success(obj("tariffDiff", diff));
    }

    private Object tariffChannels() {
        int base = data.baseTariff().id;
        List<Object> list = new ArrayList<>();
        for (ChannelData channel : data.channels) {
            StandInData.CategoryData category = data.category(channel.category);
            list.add(obj("id", channel.id, "name", channel.name,
                    "imageUrl", url + "images/logo/" + channel.id + ".png",
                    "imageUrlSd", url + "images/logo/" + channel.id + "-sd.png",
                    "category", obj("id", channel.category, "name", category == null ? "" : category.name,
                            "imageUrl", url + "images/category/" + channel.category + ".png",
                            "imageUrlSd", url + "images/category/" + channel.category + "-sd.png"),
                    "channelUrl", MediaFiles.liveUrl(url, channel.id, "low"),
                    "aspectRatio", channel.aspectRatio, "uid", channel.id, "streamType", channel.type,
                    "paid", channel.tariffs.contains(base) ? 0 : 1,
                    "tariffs", channel.tariffs));
        }
        return list;
    }

    // ---- billing stand-in

    /**
     * An order to pay for one period of the tariff through a payment page on this server. Orders
     * for one tariff share its subscription; the newest subscription comes first in the list.
     */
    private Answer subscribe(Account account, String tariffId, String method) {
        Long id = toLong(tariffId);
        TariffData tariff = id == null ? null : data.tariff(id.intValue());
        if (tariff == null || tariff.base) return error(ERROR_UNKNOWN_TARIFF, "No such paid tariff");
        Subscription subscription = null;
        for (Subscription existing : account.subscriptions) if (existing.tariffId == tariff.id) subscription = existing;
        if (subscription == null) {
            subscription = new Subscription();
            subscription.id = ++lastId;
            subscription.tariffId = tariff.id;
            account.subscriptions.add(0, subscription);
        }
        float amount = account.paymentPromotion != null ? account.paymentPromotion : tariff.price;
        Order order = new Order(++lastId, account, subscription, amount);
        orders.put(order.id, order);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("order", String.valueOf(order.id));
        params.put("amount", String.format(Locale.ROOT, "%.2f", amount));
        params.put("currency", tariff.currency);
        params.put("description", tariff.name);
        return success(obj("id", order.id, "url", url + "pay/" + method, "params", params));
    }

    /**
     * pay/platon (the card form): straight to the result. pay/liqpay: to its checkout page (whose
     * address carries the checkout token the app turns into a QR code), which goes to the result.
     * The result is status=success only while setPaid(true) holds.
     */
    synchronized Answer paymentPage(Request request, String path) {
        if (path.equals("result")) {
            boolean success = "success".equals(request.query.get("status"));
            return Answer.text("text/html", "<html><body><h1>Payment " + (success ? "succeeded" : "failed") + "</h1></body></html>");
        }
        Matcher checkout = CHECKOUT.matcher(path);
        if (checkout.matches()) return settle(orders.get(Integer.parseInt(checkout.group(1))));
        Long orderId = toLong(request.param("order"));
        Order order = orderId == null ? null : orders.get(orderId.intValue());
        if (order == null) return Answer.status(404);
        if (path.equals("liqpay")) {
            return Answer.redirect(url + "pay/liqpay/checkout_" + order.id + "_" + OperatorApi.nowS() + "_" + OperatorApi.newToken());
        }
        return path.equals("platon") ? settle(order) : Answer.status(404);
    }

    /** Takes the payment if the billing stand-in pays and the subscription is still there. */
    private Answer settle(Order order) {
        if (order == null) return Answer.status(404);
        boolean ok = order.done || (paid && order.account.subscriptions.contains(order.subscription));
        if (ok && !order.done) {
            Account account = order.account;
            TariffData tariff = data.tariff(order.subscription.tariffId);
            order.done = true;
            order.subscription.status = true;
            account.transactions.add(transaction(order.amount, account.balance, account.balance));
            account.paymentPromotion = null;
            long from = account.tariffId == tariff.id ? Math.max(account.paidUntil, OperatorApi.nowS()) : OperatorApi.nowS();
            account.tariffId = tariff.id;
            account.paidUntil = from + TimeUnit.DAYS.toSeconds(tariff.periodDays);
        }
        return Answer.redirect(url + "pay/result?status=" + (ok ? "success" : "fail") + "&order=" + order.id);
    }

    // ---- helpers

    private Account account(long phone) {
        for (Account account : data.b2c.accounts) if (account.phone == phone) return account;
        return null;
    }

    private static Object transaction(float amount, float before, float after) {
        return obj("amount", amount, "balanceBefore", before, "balanceAfter", after, "date", OperatorApi.nowS());
    }

    private static Answer success(Object value) {
        return Answer.json(obj("success", value));
    }

    private static Answer error(int code, String message) {
        return Answer.json(obj("error", code, "error_msg", message));
    }

    private static Long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
