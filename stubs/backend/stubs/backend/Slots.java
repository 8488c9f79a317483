/*
 * Part of the stand-in for the app's REST backend (see BackendStub): pickup time slots computed
 * from a department's hours in the system default time zone.
 *
 * A department offers slots from FirstTimeslot to LastTimeslot every SlotIncrementTime
 * (IncrementTimeOption 1 = minutes, 2 = hours). Its group's first pickup day is today when
 * AllowSameDay, else tomorrow, so each day the app's date picker offers (up to today + LeadDays)
 * has the department's slots. For today, slots start at now +
 * LeadTime (LeadTimeOption as above), staying on the slot grid, and there are none once
 * CutOffTime has passed (the department takes no more orders for the day). Several departments
 * share the slots they all offer. Slot strings look like "10:30 AM".
 */
package stubs.backend;

import com.google.gson.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;

import static stubs.backend.Call.*;

final class Slots {
    static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    static final DateTimeFormatter DAY = DateTimeFormatter.ISO_LOCAL_DATE;

    private Slots() {
    }

    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("OrderDate must look like yyyy-MM-dd, not " + text);
        }
    }

    static LocalTime slot(String text) {
        try {
            return LocalTime.parse(text.trim().toUpperCase(Locale.US), SLOT);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("TimeSlot must look like 10:30 AM, not " + text);
        }
    }

    private static LocalTime clock(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isBlank() ? null : LocalTime.parse(s.trim());
    }

    private static int minutes(JsonObject d, String amountKey, String optionKey) {
        int amount = integer(d, amountKey, 0);
        return integer(d, optionKey, 1) == 2 ? amount * 60 : amount;
    }

    static LocalDate firstDay(Catalogue.Group g, LocalDate today) {
        return bool(g.json, "AllowSameDay", true) ? today : today.plusDays(1);
    }

    static List<LocalTime> forDepartment(Catalogue.Dept d, LocalDate day, LocalDateTime now) {
        List<LocalTime> out = new ArrayList<>();
        JsonObject j = d.json;
        if (!bool(j, "Active", true) || !bool(d.group.json, "Active", true)) return out;
        if (day.isBefore(firstDay(d.group, now.toLocalDate()))) return out;
        LocalTime first = clock(j, "FirstTimeslot");
        LocalTime last = clock(j, "LastTimeslot") != null ? clock(j, "LastTimeslot") : clock(j, "ClosesAt");
        if (first == null || last == null) return out;
        int step = minutes(j, "SlotIncrementTime", "IncrementTimeOption");
        if (step <= 0) step = 30;
        int from = first.toSecondOfDay() / 60;
        int to = last.toSecondOfDay() / 60;
        if (day.equals(now.toLocalDate())) {
            LocalTime cutOff = clock(j, "CutOffTime");
            if (cutOff != null && !now.toLocalTime().isBefore(cutOff)) return out;
            int ready = readyMinute(d, now);
            while (from < ready) from += step;
        }
        for (int t = from; t <= to && t < 24 * 60; t += step) out.add(LocalTime.of(t / 60, t % 60));
        return out;
    }

    /** Minute of the day when an order placed now is ready (may pass midnight). */
    private static int readyMinute(Catalogue.Dept d, LocalDateTime now) {
        int nowMinute = now.getHour() * 60 + now.getMinute() + (now.getSecond() > 0 || now.getNano() > 0 ? 1 : 0);
        return nowMinute + minutes(d.json, "LeadTime", "LeadTimeOption");
    }

    /** Slots every one of the departments offers on that day. */
    static List<LocalTime> common(Collection<Catalogue.Dept> depts, LocalDate day, LocalDateTime now) {
        List<LocalTime> shared = null;
        for (Catalogue.Dept d : depts) {
            List<LocalTime> own = forDepartment(d, day, now);
            if (shared == null) shared = own;
            else shared.retainAll(own);
        }
        return shared == null ? new ArrayList<>() : shared;
    }

    static boolean openNow(Catalogue.Dept d, LocalTime now) {
        LocalTime opens = clock(d.json, "OpensAt");
        LocalTime closes = clock(d.json, "ClosesAt");
        LocalTime cutOff = clock(d.json, "CutOffTime");
        return bool(d.json, "Active", true) && bool(d.group.json, "Active", true)
                && (opens == null || !now.isBefore(opens)) && (closes == null || now.isBefore(closes))
                && (cutOff == null || now.isBefore(cutOff));
    }

    /**
     * The "ASAP" slot for today: when every department is open now, the time the slowest one has
     * the order ready, rounded up to 5 minutes; null otherwise.
     */
    static String asap(Collection<Catalogue.Dept> depts, LocalDateTime now) {
        int ready = 0;
        for (Catalogue.Dept d : depts) {
            if (!openNow(d, now.toLocalTime())) return null;
            ready = Math.max(ready, readyMinute(d, now));
        }
        ready = (ready + 4) / 5 * 5;
        return ready >= 24 * 60 ? null : format(LocalTime.of(ready / 60, ready % 60));
    }

    static String format(LocalTime t) {
        return t.format(SLOT);
    }
}
