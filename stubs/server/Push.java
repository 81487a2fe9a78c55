// Part of the replacement backend (stubs/server), which stands in for the app's HTTP backend, config server and push broker.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * Stands in for the backend's push channel: an embedded MQTT broker (Moquette) on which the
 * server publishes each user's notifications to movie_together/api/v1/users/{id}/notifications,
 * with QoS 2 as the app subscribes (its sessions are kept, so a user who is offline gets them on
 * the next connect). Any user name and password are accepted.
 */
class Push {

    static final String TOPIC = "movie_together/api/v1/users/%d/notifications";

    private final Server broker = new Server();

    Push(int port) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(properties));
    }

    int getPort() {
        return broker.getPort();
    }

    void stop() {
        broker.stopServer();
    }

    /**
     * Publishes a notification to the receiver. The fields are the ones the app reads, all as
     * text; body is a JSON text {"activity_id": ..} for activity notifications, otherwise plain
     * text.
     */
    void notify(long senderId, long receiverId, int type, String notifiableType, long notifiableId,
                String subject, String body) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sender_id", String.valueOf(senderId));
            payload.put("receiver_id", String.valueOf(receiverId));
            payload.put("notification_type", String.valueOf(type));
            payload.put("notifiable_type", notifiableType);
            payload.put("notifiable_id", String.valueOf(notifiableId));
            payload.put("subject", subject);
            payload.put("body", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MqttPublishMessage message = MqttMessageBuilders.publish()
                .topicName(String.format(TOPIC, receiverId))
                .retained(false)
                .qos(MqttQoS.EXACTLY_ONCE)
                .payload(Unpooled.copiedBuffer(payload.toString().getBytes(StandardCharsets.UTF_8)))
                .build();
        broker.internalPublish(message, "backend");
    }
}
