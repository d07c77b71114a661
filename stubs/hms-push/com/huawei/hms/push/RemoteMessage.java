// Stand-in for HMS push's RemoteMessage (the Huawei push SDK is not served): a message read from
// the extras HMS Core delivers it in, one extra a field under the getter's name ("messageId",
// "data" (the JSON payload), "sentTime", ...); a notification message carries a Bundle
// "notification" with title, body, icon, imageUrl, sound, tag, color, clickAction, channelId,
// link, notifyId.
package com.huawei.hms.push;

import android.net.Uri;
import android.os.Bundle;

/**
 * Reads every field lazily from the Bundle it was built with, and it has no getDataOfMap, which
 * HMS's RemoteMessage offers for the data payload as a map, so in this stub the payload comes only
 * as the JSON string from getData.
 */
public class RemoteMessage {
    private final Bundle fields;

    RemoteMessage(Bundle fields) {
        this.fields = fields;
    }

    public String getCollapseKey() {
        return fields.getString("collapseKey");
    }

    public String getData() {
        return fields.getString("data");
    }

    public String getFrom() {
        return fields.getString("from");
    }

    public String getTo() {
        return fields.getString("to");
    }

    public String getMessageId() {
        return fields.getString("messageId");
    }

    public String getMessageType() {
        return fields.getString("messageType");
    }

    public long getSentTime() {
        return fields.getLong("sentTime");
    }

    public int getTtl() {
        return fields.getInt("ttl");
    }

    public int getSendMode() {
        return fields.getInt("sendMode");
    }

    public int getReceiptMode() {
        return fields.getInt("receiptMode");
    }

    public int getOriginalUrgency() {
        return fields.getInt("originalUrgency");
    }

    public int getUrgency() {
        return fields.getInt("urgency");
    }

    public String getToken() {
        return fields.getString("token");
    }

    public Notification getNotification() {
        Bundle notification = fields.getBundle("notification");
        return notification == null ? null : new Notification(notification);
    }

    public static class Notification {
        private final Bundle fields;

        Notification(Bundle fields) {
            this.fields = fields;
        }

        public String getTitle() {
            return fields.getString("title");
        }

        public String getBody() {
            return fields.getString("body");
        }

        public String getIcon() {
            return fields.getString("icon");
        }

        public Uri getImageUrl() {
            return uri("imageUrl");
        }

        public String getSound() {
            return fields.getString("sound");
        }

        public String getTag() {
            return fields.getString("tag");
        }

        public String getColor() {
            return fields.getString("color");
        }

        public String getClickAction() {
            return fields.getString("clickAction");
        }

        public String getChannelId() {
            return fields.getString("channelId");
        }

        public Uri getLink() {
            return uri("link");
        }

        public int getNotifyId() {
            return fields.getInt("notifyId");
        }

        private Uri uri(String key) {
            String value = fields.getString(key);
            return value == null ? null : Uri.parse(value);
        }
    }
}
