/*
 * STAND-IN: part of the stand-in HTTP server for the operator's and the B2C servers (not the real
 * servers). The operator's side: device sign-in (POST auth), and with the token it issues the
 * playlist, the programme guide laid out from the data's schedules around the current time, and
 * catch-up addresses.
 */
package standin;

import static standin.StandInServer.obj;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import standin.StandInData.ChannelData;
import standin.StandInData.DeviceRule;
import standin.StandInData.Show;
import standin.StandInServer.Answer;
import standin.StandInServer.Request;

final class OperatorApi {
    /** The span of the guide sent for all channels at once, either side of now. */
    private static final long CURRENT_WINDOW_S = TimeUnit.HOURS.toSeconds(3);
    private static final int ERROR_DEVICE_BLOCKED = 403;
    private static final int ERROR_BAD_REQUEST = 400;

    private final StandInData data;
    private final String url;
    private final B2CApi b2c;
    /** Signed-in devices by device id and by token. */
    private final Map<String, DeviceSession> byDevice = new ConcurrentHashMap<>();
    private final Map<String, DeviceSession> byToken = new ConcurrentHashMap<>();

    private static final class DeviceSession {
        final String uniq;
        final String token = newToken();
        final String playlist = newToken();

        DeviceSession(String uniq) {
            this.uniq = uniq;
        }
    }

    OperatorApi(StandInData data, String url, B2CApi b2c) {
        this.data = data;
        this.url = url;
        this.b2c = b2c;
    }

    Answer api(Request request) {
        String[] parts = request.path.split("/");
        if (request.path.equals("auth") && request.method.equals("POST")) return signIn(request);
        if (!request.method.equals("GET")) return Answer.status(405);
        DeviceSession session = request.bearer() != null ? byToken.get(request.bearer()) : null;
        boolean known = session != null;
        if (parts[0].equals("timeshift") && parts.length == 6 && parts[1].equals("get") && parts[5].equals("index.json")) {
            if (!known || !session.playlist.equals(parts[2])) return Answer.status(403);
            return timeshift(number(parts[3]), number(parts[4]));
        }
        if (!parts[0].equals("playlist") && !parts[0].equals("epg")) return Answer.status(404);
        if (!known) return Answer.status(403);
        if (parts[0].equals("playlist") && parts.length == 1) {
            if (!session.playlist.equals(request.query.get("source"))) return Answer.status(403);
            return playlist(session, request.query.getOrDefault("lang", ""), request.query.getOrDefault("quality", "low"));
        }
        if (parts.length == 4 && parts[1].equals("detail")) return detail((int) number(parts[2]), number(parts[3]));
        if (!session.playlist.equals(request.query.get("source"))) return Answer.status(403);
        if (parts.length == 1) return currentGuide(session);
        if (parts.length == 2) {
            long from = number(request.query.get("from"));
            long to = number(request.query.get("to"));
            if (from == Long.MIN_VALUE || to == Long.MIN_VALUE) return Answer.status(400);
            return channelGuide((int) number(parts[1]), (int) from, (int) to);
        }
        return Answer.status(404);
    }

    /**
     * Any device is signed in, except one the data lists as blocked. A device signing in again
     * keeps its token, so a cached answer stays good while the server runs.
     */
    private Answer signIn(Request request) {
        String deviceId = request.form.get("device_id");
        if (deviceId == null || deviceId.isEmpty()) return Answer.json(obj("error", ERROR_BAD_REQUEST, "error_msg", "device_id is missing"));
        DeviceRule rule = data.deviceRule(deviceId);
        if (rule != null && rule.blocked) {
            String message = rule.blockedMessage != null ? rule.blockedMessage : "The device is blocked";
            return Answer.json(obj("error", ERROR_DEVICE_BLOCKED, "error_msg", message));
        }
        String uniq = rule != null && rule.uniq != null ? rule.uniq
                : "U" + UUID.nameUUIDFromBytes(deviceId.getBytes()).toString().substring(0, 8).toUpperCase();
        DeviceSession session = byDevice.computeIfAbsent(deviceId, id -> new DeviceSession(uniq));
        byToken.put(session.token, session);
        b2c.boxSignedIn(request.clientIp, session.uniq);
        Object trashed = null;
        if (rule != null && rule.promo != null) {
            long now = nowS();
            trashed = obj("type", rule.promo.type,
                    "start_time", now - TimeUnit.DAYS.toSeconds(rule.promo.daysUsed),
                    "end_time", now + TimeUnit.DAYS.toSeconds(rule.promo.daysLeft),
                    "message", data.company);
        }
        return Answer.json(obj("success", obj(
                "uniq", session.uniq,
                "token", session.token,
                "playlist", session.playlist,
                "playlist_url", url,
                "epg_v3", url + "epg",
                "timeshift_cdn", url,
                "client_ip", request.clientIp,
                "message", data.company,
                "trashed", trashed)));
    }

    /** The channels of the base tariff, and those of the paid tariff of the device's account. */
    private List<ChannelData> channelsOf(DeviceSession session) {
        Integer paidTariff = b2c.activeTariffOfDevice(session.uniq);
        int base = data.baseTariff().id;
        List<ChannelData> list = new ArrayList<>();
        for (ChannelData channel : data.channels) {
            if (channel.tariffs.contains(base) || (paidTariff != null && channel.tariffs.contains(paidTariff))) list.add(channel);
        }
        return list;
    }

    private Answer playlist(DeviceSession session, String lang, String quality) {
        List<Object> items = new ArrayList<>();
        for (ChannelData channel : channelsOf(session)) {
            StandInData.CategoryData category = data.category(channel.category);
            items.add(obj(
                    "id", channel.id,
                    "number", channel.number,
                    "name", channel.names.getOrDefault(lang, channel.name),
                    "category", category == null ? null : obj("id", category.id, "name", category.name,
                            "imageUrl", url + "images/category/" + category.id + ".png",
                            "imageUrlSd", url + "images/category/" + category.id + "-sd.png"),
                    "keycode", channel.keycode,
                    "url", MediaFiles.liveUrl(url, channel.id, quality),
                    "logo", url + "images/logo/" + channel.id + ".png",
                    "logo_sd", url + "images/logo/" + channel.id + "-sd.png",
                    "type", channel.type,
                    "aspectRatio", channel.aspectRatio,
                    "hd", channel.hd,
                    "locked", channel.locked,
                    "paid", false,
                    "catchup_duration", TimeUnit.HOURS.toSeconds(channel.catchupHours)));
        }
        return Answer.json(items);
    }

    private Answer currentGuide(DeviceSession session) {
        long now = nowS();
        List<Object> epg = new ArrayList<>();
        for (ChannelData channel : channelsOf(session)) {
            epg.add(obj("channel_id", channel.id, "list", programmes(channel, now - CURRENT_WINDOW_S, now + CURRENT_WINDOW_S)));
        }
        return Answer.json(obj("epg_mode", "CURRENT", "epg", epg));
    }

    /** The programmes of the days from..to, counted from today. */
    private Answer channelGuide(int channelId, int from, int to) {
        ChannelData channel = data.channel(channelId);
        if (channel == null) return Answer.status(404);
        LocalDate today = LocalDate.now(zone());
        long start = today.plusDays(from).atStartOfDay(zone()).toEpochSecond();
        long end = today.plusDays(to + 1L).atStartOfDay(zone()).toEpochSecond();
        return Answer.json(obj("programs", programmes(channel, start, end)));
    }

    private Answer detail(int channelId, long startAt) {
        ChannelData channel = data.channel(channelId);
        Slot slot = channel == null ? null : slotAt(channel, startAt);
        if (slot == null || slot.start != startAt) return Answer.status(404);
        Show show = channel.programmes.get(slot.index);
        String poster = url + "images/poster/" + channelId + "/" + slot.index;
        List<Object> tags = new ArrayList<>();
        for (String tag : show.tags) tags.add(obj("name", tag));
        return Answer.json(obj(
                "desc", show.description,
                "images", List.of(obj("id", slot.index + 1, "main", poster + ".png", "thumb", poster + "-thumb.png")),
                "tags", tags));
    }

    /** The archive address of the moment when the channel's catch-up reaches it, else "". */
    private Answer timeshift(long channelId, long timestamp) {
        ChannelData channel = data.channel((int) channelId);
        if (channel == null) return Answer.status(404);
        long now = nowS();
        boolean covered = timestamp <= now && timestamp >= now - TimeUnit.HOURS.toSeconds(channel.catchupHours);
        String address = covered && channel.catchupHours > 0 ? MediaFiles.archiveUrl(url, channel.id, timestamp) : "";
        return Answer.json(obj("url", address, "response_time", now, "offset", 0));
    }

    /** One programme of a day's layout: the show's index in the channel's list and its times. */
    private static final class Slot {
        final int index;
        final long start;
        final long stop;

        Slot(int index, long start, long stop) {
            this.index = index;
            this.start = start;
            this.stop = stop;
        }
    }

    /**
     * Every day the channel's shows run in list order from local midnight, again and again; the
     * last one of a day is cut at midnight.
     */
    private List<Slot> day(ChannelData channel, LocalDate date) {
        List<Slot> slots = new ArrayList<>();
        long time = date.atStartOfDay(zone()).toEpochSecond();
        long end = date.plusDays(1).atStartOfDay(zone()).toEpochSecond();
        for (int i = 0; time < end && !channel.programmes.isEmpty(); i = (i + 1) % channel.programmes.size()) {
            long stop = Math.min(end, time + TimeUnit.MINUTES.toSeconds(Math.max(1, channel.programmes.get(i).minutes)));
            slots.add(new Slot(i, time, stop));
            time = stop;
        }
        return slots;
    }

    private Slot slotAt(ChannelData channel, long time) {
        LocalDate date = Instant.ofEpochSecond(time).atZone(zone()).toLocalDate();
        for (Slot slot : day(channel, date)) if (slot.start <= time && time < slot.stop) return slot;
        return null;
    }

    /** The programmes that overlap [start, end), in the guide's JSON form. */
    private List<Object> programmes(ChannelData channel, long start, long end) {
        List<Object> list = new ArrayList<>();
        LocalDate date = Instant.ofEpochSecond(start).atZone(zone()).toLocalDate();
        for (; date.atStartOfDay(zone()).toEpochSecond() < end; date = date.plusDays(1)) {
            for (Slot slot : day(channel, date)) {
                if (slot.stop <= start || slot.start >= end) continue;
                Show show = channel.programmes.get(slot.index);
                list.add(obj(
                        "id", (int) (slot.start / 60),
                        "prog_id", channel.id * 1000 + slot.index + 1,
                        "channelId", channel.id,
                        "title", show.title,
                        "title_part", show.part,
                        "start_at", slot.start,
                        "stop_at", slot.stop,
                        "detail", url + "epg/detail/" + channel.id + "/" + slot.start));
            }
        }
        return list;
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    static long nowS() {
        return System.currentTimeMillis() / 1000;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return Long.MIN_VALUE;
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
