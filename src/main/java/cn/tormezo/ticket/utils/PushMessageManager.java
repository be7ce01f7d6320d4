/*
 * Keeps the current account's push messages as one JSON list under an account-specific settings
 * key, and exposes an unread count. The constructor picks the key from whoever is logged in at
 * that moment and loads the list. Every change then writes the whole list back through save(),
 * which also recounts unread. getPushMessages works on a sorted copy with day headings, so the
 * stored order is never changed.
 */
package cn.tormezo.ticket.utils;

import android.content.Context;

import cn.tormezo.ticket.bean.PushBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Push messages of the current account, kept as JSON in SettingsStore.
 */
public class PushMessageManager {

    private static final Gson GSON = new Gson();

    /**
     * Number of stored messages not yet read, recomputed in full on construction and after every
     * save rather than adjusted one change at a time.
     */
    public int unreadCount;

    private final String storeKey;
    private final List<PushBean> messages;

    public PushMessageManager(Context context) {
        // Logged out, the id is empty and the key ends in the bare prefix; the key is final for
        // this instance, so a later login needs a new manager to reach that account's list.
        String accountId = UserManager.getInstance().isLoggedIn()
                ? UserManager.getInstance().getCurrentUser().getUser_info().getAid() : "";
        storeKey = "push_messages_" + accountId;
        messages = GSON.fromJson(SettingsStore.getString(storeKey, "[]"),
                new TypeToken<List<PushBean>>() {
                }.getType());
        countUnread();
    }

    public void addPushMessage(PushBean message) {
        messages.add(message);
        save();
    }

    public void markAsRead(PushBean message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.get(index).setRead(true);
            save();
        }
    }

    public void deletePushMessage(PushBean message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            save();
        }
    }

    /**
     * Newest first, each day's messages after a "yyyy-MM-dd" date string.
     */
    public List<Object> getPushMessages() {
        List<PushBean> sorted = new ArrayList<>(messages);
        // The sort is stable, so messages with equal add times keep their stored order; a result
        // holding two messages of one day and one of the day before reads [day, m1, m2, earlier
        // day, m3], and callers must tell String headings from PushBean entries.
        Collections.sort(sorted, new Comparator<PushBean>() {
            @Override
            public int compare(PushBean a, PushBean b) {
                return Long.compare(b.getAddDate(), a.getAddDate());
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<Object> result = new ArrayList<>();
        String lastDay = null;
        for (PushBean message : sorted) {
            String day = format.format(new Date(message.getAddDate()));
            if (!day.equals(lastDay)) {
                result.add(day);
                lastDay = day;
            }
            result.add(message);
        }
        return result;
    }

    /**
     * Matches on equal add time, text and order number rather than identity, so an equal copy of a
     * stored message finds its entry; with duplicates the first one wins.
     */
    private int indexOf(PushBean message) {
        for (int i = 0; i < messages.size(); i++) {
            PushBean kept = messages.get(i);
            if (kept.getAddDate() == message.getAddDate() && kept.getMessage().equals(message.getMessage())
                    && kept.getOrderNo().equals(message.getOrderNo())) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        SettingsStore.putString(storeKey, GSON.toJson(messages));
        countUnread();
    }

    private void countUnread() {
        unreadCount = 0;
        for (PushBean message : messages) {
            if (!message.isRead()) {
                unreadCount++;
            }
        }
    }
}
