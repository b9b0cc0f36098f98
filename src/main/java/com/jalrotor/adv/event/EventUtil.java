/*
 * Two immutable event types, one for payment and one for chat, each carrying an int type;
 * WXPayEntryActivity posts EventPayType(1) on EventBus.
 */
package com.jalrotor.adv.event;

public class EventUtil {

    public static class EventPayType {
        private final int type;

        public EventPayType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class EventChatType {
        private final int type;

        public EventChatType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
