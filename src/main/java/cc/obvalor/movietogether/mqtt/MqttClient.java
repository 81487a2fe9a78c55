/*
 * Keeps one process-wide MQTT connection for a user id and turns messages on that user's
 * notification topic into SysMsgBean objects handed to a registered Response. getInstance builds
 * the client, and its constructor derives the topic and calls setUp. setUp configures the library,
 * installs a listener and connects, subscribing once connected and rebuilding the whole connection
 * on failure while the static reconnectTime budget lasts. The other public methods publish,
 * subscribe, ping and unsubscribe over that same callbackConnection and report through a
 * Response<Boolean>. removeSubcribe and close clear the static instance so the next getInstance
 * call starts a new client.
 */
package cc.obvalor.movietogether.mqtt;

import cc.obvalor.movietogether.beans.SysMsgBean;

import java.net.URISyntaxException;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONObject;

public class MqttClient {

    private static String DKEEPLIVE = "/KeepLive";
    /**
     * Static retry budget shared by every rebuild; getInstance restores it to 5 only when it
     * creates a new instance.
     */
    public static int reconnectTime = 5;
    /**
     * Once set, getInstance ignores the id it is given and returns this client.
     */
    private static MqttClient instance;


    private String TOPICHEAD = "movie_together/api/";
    private String VERSION = "v1";
    private String topic;
    private String id;

    private String USERNAME = System.getProperty("movietogether.mqtt.username", "demo_user");
    private String PASSWORD = System.getProperty("movietogether.mqtt.password", "MQTT_PASSWORD_PLACEHOLDER");

    private final String HOST = System.getProperty("movietogether.mqtt.host", "203.0.113.10");
    private final int PORT = Integer.getInteger("movietogether.mqtt.port", 1883);

    /**
     * Keep-alive in seconds: 60 * 15 = 900, i.e. fifteen minutes.
     */
    private final short MQTT_KEEP_ALIVE = 60 * 15;
    private final long MAX_CONNECT_ATTEMPT = 20;
    private final long RECONNECT_DELAY_TIME = 20;
    private final int BUFFER_SIZE = 2048;

    private MQTT mqtt;
    private CallbackConnection callbackConnection;

    // callback
    public Response<SysMsgBean> response;

    public interface Response<T> {
        public void run(T arg);
    }

    public static MqttClient getInstance(String id) {
        if (instance == null) {
            reconnectTime = 5;
            instance = new MqttClient(id);
        }
        return instance;
    }

    private MqttClient(String _id) {
        // Any exception from setUp is discarded here, so getInstance still returns an instance
        // even if no connection was created.
        try {
            this.id = _id;
            // For id 42 the topic becomes movie_together/api/v1/users/42/notifications.
            this.topic = TOPICHEAD + VERSION + "/users/" + this.id + "/notifications";
            setUp();
        } catch (Exception e) {
        }
    }

    void setUp() throws URISyntaxException {
        mqtt = new MQTT();

        mqtt.setUserName(USERNAME);
        mqtt.setPassword(PASSWORD);
        mqtt.setClientId(id);
        // With clean session off the broker keeps this client id's subscription and queued QoS 1
        // and 2 messages across disconnects.
        mqtt.setCleanSession(false);
        mqtt.setKeepAlive(MQTT_KEEP_ALIVE);
        mqtt.setConnectAttemptsMax(MAX_CONNECT_ATTEMPT);
        mqtt.setReconnectAttemptsMax(MAX_CONNECT_ATTEMPT);
        mqtt.setReconnectDelay(RECONNECT_DELAY_TIME);
        mqtt.setSendBufferSize(BUFFER_SIZE);
        mqtt.setReceiveBufferSize(BUFFER_SIZE);
        // The broker publishes this will message to willTopic if the connection drops without a
        // normal disconnect.
        mqtt.setWillTopic("willTopic");
        mqtt.setWillMessage("willMessage");
        mqtt.setWillQos(QoS.EXACTLY_ONCE);

        mqtt.setHost(HOST, PORT);
        // Each setUp call replaces both mqtt and callbackConnection, and the listener and connect
        // below attach to the new connection.
        callbackConnection = mqtt.callbackConnection();
        callbackConnection.listener(new Listener() {

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onPublish(UTF8Buffer topic, Buffer payload, Runnable ack) {
                try {
                    // With no response registered the message is only acknowledged, so anything
                    // delivered before setResponse is dropped.
                    if (response != null) {
                        // All seven keys must be present, because getString throws on a missing
                        // one; that exception, like one from response.run, is printed and the
                        // message is still acknowledged.
                        JSONObject data = new JSONObject(new String(payload.toByteArray(), "utf-8"));
                        SysMsgBean sysMsgBean = new SysMsgBean();
                        sysMsgBean.setSenderId(data.getString("sender_id"));
                        sysMsgBean.setReceiver_id(data.getString("receiver_id"));
                        sysMsgBean.setNotification_type(data.getString("notification_type"));
                        sysMsgBean.setNotifiable_type(data.getString("notifiable_type"));
                        sysMsgBean.setNotifiable_id(data.getString("notifiable_id"));
                        sysMsgBean.setSubject(data.getString("subject"));
                        sysMsgBean.setBody(data.getString("body"));
                        response.run(sysMsgBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // acknowledged even when unreadable, so the broker sends the next messages
                ack.run();
            }

            @Override
            public void onFailure(Throwable value) {
            }
        });

        this.callbackConnection.connect(new Callback<Void>() {

            @Override
            public void onFailure(Throwable value) {
                try {
                    // Rebuilds from scratch instead of retrying this connection; starting from 5,
                    // a failing broker sees the first setUp plus five more before attempts stop.
                    if (reconnectTime > 0) {
                        setUp();
                        reconnectTime--;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Void v) {
                // The notification topic is subscribed only after a successful connect, and the
                // result is ignored.
                Topic[] topics = {new Topic(topic, QoS.EXACTLY_ONCE)};
                callbackConnection.subscribe(topics, new Callback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] qoses) {
                    }

                    @Override
                    public void onFailure(Throwable value) {
                    }
                });
            }
        });
    }

    /**
     * Encodes msg with the platform default charset and sends it at QoS 2 without retain; callback
     * is called on both outcomes, so it must be non-null.
     */
    public void publish(String topic, String msg, final Response<Boolean> callback) {
        this.callbackConnection.publish(topic, msg.getBytes(), QoS.EXACTLY_ONCE, false,
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        callback.run(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callback.run(false);
                    }
                });
    }

    /**
     * Messages on the added topic reach the same onPublish handler, which parses every message as
     * a notification.
     */
    public void subscribe(String topic, final Response<Boolean> mCallback) {
        Topic[] topics = {new Topic(topic, QoS.EXACTLY_ONCE)};
        this.callbackConnection.subscribe(topics, new Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] qoses) {
                // An exception from mCallback on success is printed rather than passed back to the
                // library.
                try {
                    mCallback.run(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable value) {
                mCallback.run(false);
            }
        });

    }

    public void removeSubcribe() {
        // The singleton is cleared before unsubscribing, so getInstance builds a new client even
        // while this connection stays open until close.
        instance = null;
        this.callbackConnection.unsubscribe(new UTF8Buffer[]{UTF8Buffer.utf8(topic)}, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Publishes the fixed text alive to the keep-alive topic; with no connection it reports false
     * at once.
     */
    public void ping(final Response<Boolean> callback) {
        if (this.callbackConnection != null) {
            this.callbackConnection.publish(DKEEPLIVE, "alive".getBytes(), QoS.EXACTLY_ONCE, false,
                    new Callback<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            callback.run(true);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            callback.run(false);
                        }
                    });
        } else {
            callback.run(false);
        }
    }

    /**
     * Opens no new connection; it re-sends the notification subscription on the existing
     * callbackConnection.
     */
    public void reConnect(final Response<Boolean> callback) {
        Topic[] topics = {new Topic(topic, QoS.EXACTLY_ONCE)};
        this.callbackConnection.subscribe(topics, new Callback<byte[]>() {
            @Override
            public void onSuccess(byte[] qoses) {
                callback.run(true);
            }

            @Override
            public void onFailure(Throwable value) {
                callback.run(false);
            }
        });
    }

    public void setResponse(Response<SysMsgBean> response) {
        this.response = response;
    }

    /**
     * Disconnects without a completion callback, and clears instance only when there was a
     * connection.
     */
    public void close() {
        if (this.callbackConnection != null) {
            this.callbackConnection.disconnect(null);
            instance = null;
        }
    }
}
