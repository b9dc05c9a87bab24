/*
 * Wraps a Paho asynchronous MQTT client so callers can publish and subscribe without handling
 * connection loss themselves. Construction connects once, blocking up to the configured wait, and
 * a one-minute daemon timer keeps retrying that first connect until it succeeds. After that, every
 * connect or reconnect replays all registered subscriptions. Subscriptions that fail are parked in
 * a retry map, which the timer drains while connected. Incoming messages and publish callbacks are
 * handed to the supplied thread pool, so Paho's callback thread is never blocked. reInit closes
 * the client, clears both subscription maps and rebuilds the client from new properties.
 */
package com.jalrivia.boot.mqtt;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.annotation.PreDestroy;

import lombok.Data;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.TimerPingSender;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 提供同步、异步发布消息，订阅主题等方法，进行断连重连处理
 * </p>
 */
public class MqttTemplate {

	private static final Logger log = LoggerFactory.getLogger(MqttTemplate.class);

	/**
	 * Not final because reInit swaps in a new configuration.
	 */
	private MqttProperties properties;

	/**
	 * Runs subscriber consumers and publish callbacks off Paho's callback thread.
	 */
	private final ThreadPoolExecutor mqttMessageConsumer;

	/**
	 * A single options object is reused; setDefaultConnectOptions writes into it again on reInit.
	 */
	private final MqttConnectOptions defaultConnectOptions;

	/**
	 * Replaced by reInit, so callers holding the result of getAsyncClient may keep a closed
	 * client.
	 */
	private MqttAsyncClient asyncClient;

	/**
	 * key：topic
	 */
	private final Hashtable<String, SubscribedTopic> subscribedTopicMap = new Hashtable<>();

	/**
	 * key：topic
	 */
	private final Hashtable<String, SubscribedTopic> retrySubscribedTopicMap = new Hashtable<>();

	/**
	 * 上一次连接断开的原因
	 */
	private Throwable disconnectedCause = new RuntimeException("连接失败");

	/**
	 * Created in init and cancelled in close, so each client generation has its own timer.
	 */
	private Timer retrySubscribeTimer;

	/**
	 * 是否已经首次连接MQTT服务器成功
	 */
	private boolean firstConnectSuccess = false;

	/**
	 * Registered in init before the first connect, so the outcome of that connect is reported
	 * here.
	 */
	private final MqttCallbackExtended callback = new MqttCallbackExtended() {
		@Override
		public void connectComplete(final boolean reconnect, final String serverURI) {
			// Paho passes reconnect=false for an explicit connect() call, so only a successful
			// firstConnect sets the flag that stops the timer's connect retries.
			if( !reconnect ){
				firstConnectSuccess = true;
			}

			log.info("已建立与MQTT服务器（{}）的连接，本次连接{}", properties.getServerUri(), reconnect ? "由自动重连完成" : "为应用程序启动后的首次成功连接");

			// Iterates a copy so that subscribe and unsubscribe on other threads cannot break the
			// loop; each failure lands in the retry map through subscribeQuietly.
			for(final SubscribedTopic subscribedTopic : new ArrayList<>(subscribedTopicMap.values())){
				subscribeQuietly(subscribedTopic);
			}
		}

		@Override
		public void connectionLost(final Throwable cause) {
			// Kept so that publishAsync can report this cause to onFailure while the client is
			// disconnected.
			disconnectedCause = cause;

			// 连接已丢失，由paho自动重连
			log.warn("MQTT客户端与服务器（{}）的连接已丢失，将会定时重连，cause：", properties.getServerUri(), cause);
		}

		@Override
		public void messageArrived(final String topic, final MqttMessage message) {
			final ReceivedMessage receivedMessage = new ReceivedMessage(message.getId(), topic, QoS.from(message.getQos()), message.getPayload());
			log.debug("收到消息：{}", receivedMessage);

			boolean handled = false;
			// Matching goes through isMatched, so wildcard and $share/$queue filters match
			// concrete topics; only the first match found in the snapshot gets the message.
			for(final SubscribedTopic subscribedTopic : new ArrayList<>(subscribedTopicMap.values())){
				if( isMatched(subscribedTopic.getTopic(), topic) ){
					// 找到对应的处理器之后，就不再继续遍历了，假定一个主题只会订阅一次
					handled = true;
					// 将消息交给异步任务处理，以避免阻塞paho线程
					mqttMessageConsumer.execute(() -> subscribedTopic.getMessageConsumer().accept(receivedMessage));
					break;
				}
			}

			if( !handled ){
				log.error("收到消息，主题：{}，但没有相应的消息处理器（理论上不可能）", topic);
			}
		}

		@Override
		public void deliveryComplete(final IMqttDeliveryToken token) {
			final MqttMessage message;
			// getMessage is declared to throw, and its result may be null, which the branches
			// below handle.
			try{
				message = token.getMessage();
			}
			catch( MqttException exception ){
				log.error("这是一个理论上不可能发生的异常", exception);
				return;
			}

			// A null exception on the token means delivery succeeded.
			final MqttException ex = token.getException();
			if( ex == null ){
				// The guard skips building Arrays.toString output when debug logging is off.
				if( log.isDebugEnabled() ){
					if( message != null ){
						log.debug("发送消息成功，topic：{}，qos：{}，payload：{}", Arrays.toString(token.getTopics()), QoS.from(message.getQos()),
								message.getPayload());
					}
					else{
						log.debug("发送消息成功，topic：{}", Arrays.toString(token.getTopics()));
					}
				}
			}
			else{
				if( message != null ){
					log.error("发送消息失败，topic：{}，qos：{}，payload：{}", Arrays.toString(token.getTopics()), QoS.from(message.getQos()),
							message.getPayload(), ex);
				}
				else{
					log.error("发送消息失败，topic：{}", Arrays.toString(token.getTopics()), ex);
				}
			}
		}
	};

	/**
	 * Strips broker-specific prefixes before matching. For example, "$share/g1/a/+" becomes
	 * "g1/a/+", then "a/+", which matches "a/b"; "$queue/a/b" becomes "a/b".
	 */
	private static boolean isMatched(String topicFilter, final String topic){
		// $queue/a/b可以被视为与a/b等同
		// 订阅$share/{ShareName}/{TopicFilter}时，视为订阅了{TopicFilter}主题
		if( topicFilter.startsWith("$queue/") ){
			// The dollar sign is escaped because replaceFirst takes a regex.
			topicFilter = topicFilter.replaceFirst("\\$queue/", "");
		}
		else if( topicFilter.startsWith("$share/") ){
			topicFilter = topicFilter.replaceFirst("\\$share/", "");
			// If no '/' follows the share name, indexOf returns -1 and substring(0) keeps the rest
			// unchanged.
			topicFilter = topicFilter.substring(topicFilter.indexOf('/') + 1);
		}

		return MqttTopic.isMatched(topicFilter, topic);
	}

	/**
	 * Only client creation throws here; a failed first connect is logged and left to the timer, so
	 * construction succeeds while disconnected.
	 */
	public MqttTemplate(final MqttProperties properties, final ThreadPoolExecutor mqttMessageConsumer) throws MqttException {
		this.properties = properties;
		this.mqttMessageConsumer = mqttMessageConsumer;
		this.defaultConnectOptions = new MqttConnectOptions();

		setDefaultConnectOptions();

		// 在clientId后追加随机短标识
		final String clientId = properties.getClientId() + '[' + UUID.randomUUID().toString().substring(0, 8) + ']';
		// MemoryPersistence keeps in-flight QoS state only for this process's lifetime.
		asyncClient = new MqttAsyncClient(properties.getServerUri(), clientId, new MemoryPersistence(), new TimerPingSender(), executorService());

		init();
	}

	/**
	 * Builds the scheduler that the Paho client is given, sized by executorThreads, with threads
	 * named after the group plus a counter.
	 */
	private ScheduledThreadPoolExecutor executorService(){
		final ThreadGroup threadGroup = new ThreadGroup("MQTT消息发送线程池");
		return new ScheduledThreadPoolExecutor(properties.getExecutorThreads(), new ThreadFactory(){
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(final Runnable r) {
				return new Thread(threadGroup, r, threadGroup.getName() + count.incrementAndGet());
			}
		}, (r, executor) -> {
			if( !executor.isShutdown() ){
				// rejectedExecution should start runnable onto a new thread
				new Thread(r).start();
			}
		});
	}

	/**
	 * Called by the container on destroy and by reInit.
	 */
	@PreDestroy
	private void close() throws MqttException {
		// The timer is cancelled first so it cannot reconnect during teardown.
		if( retrySubscribeTimer != null ){
			retrySubscribeTimer.cancel();
		}

		// The callback is detached so that the forced disconnect does not update disconnectedCause
		// or log a connection loss.
		asyncClient.setCallback(null);
		// Waits at most 1000 ms to quiesce and 1000 ms to disconnect before close releases the
		// client.
		asyncClient.disconnectForcibly(1000, 1000);
		asyncClient.close();
	}

	public boolean isConnected(){
		return asyncClient.isConnected();
	}

	/**
	 * 异步发布消息；未连接或发布出错时，在mqttMessageConsumer中回调onFailure
	 *
	 * @param onSuccess 发布成功时在mqttMessageConsumer中执行
	 * @param onFailure 发生异常时在mqttMessageConsumer中执行
	 */
	public void publishAsync(final String topic, final byte[] payload, final QoS qos, final boolean retained, final Runnable onSuccess, final Consumer<Throwable> onFailure){
		// Callbacks are optional; topic, payload and qos are not.
		Objects.requireNonNull(topic);
		Objects.requireNonNull(payload);
		Objects.requireNonNull(qos);

		// While disconnected, onFailure receives the last recorded cause; before any attempt that
		// is the initial RuntimeException.
		if( !asyncClient.isConnected() ){
			log.debug("与MQTT服务器的连接已断开，无法发布消息");
			if( onFailure != null ){
				mqttMessageConsumer.execute(() -> onFailure.accept(disconnectedCause));
			}
		}
		else{
			final IMqttActionListener publishListener;
			// With neither callback given, no listener is attached and the outcome is only logged
			// by deliveryComplete.
			if( onSuccess == null && onFailure == null ){
				publishListener = null;
			}
			else{
				publishListener = new IMqttActionListener(){
					@Override
					public void onSuccess(final IMqttToken asyncActionToken) {
						if( onSuccess != null ){
							mqttMessageConsumer.execute(onSuccess);
						}
					}

					@Override
					public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
						if( onFailure != null ){
							mqttMessageConsumer.execute(() -> onFailure.accept(exception));
						}
					}
				};
			}

			try{
				asyncClient.publish(topic, payload, qos.getValue(), retained, null, publishListener);
			}
			catch( MqttException exception ){
				log.error("发布消息的姿势不正确", exception);
				if( onFailure != null ){
					mqttMessageConsumer.execute(() -> onFailure.accept(exception));
				}
			}
		}
	}

	/**
	 * @param properties 重新初始化配置
	 */
	public synchronized void reInit(final MqttProperties properties) throws MqttException {
		// Both maps are cleared after close, so subscriptions do not survive reInit and callers
		// must subscribe again.
		close();
		subscribedTopicMap.clear();
		retrySubscribedTopicMap.clear();

		this.properties = properties;

		setDefaultConnectOptions();

		final String clientId = properties.getClientId() + '[' + UUID.randomUUID().toString().substring(0, 8) + ']';
		// Unlike the constructor, no executor from executorService is passed to the new client.
		asyncClient = new MqttAsyncClient(properties.getServerUri(), clientId, new MemoryPersistence(), new TimerPingSender(), null);

		// Reset so that the new timer retries the first connect until it succeeds.
		firstConnectSuccess = false;

		init();
	}

	/**
	 * @see #publishAsync(String, byte[], QoS, boolean, Runnable, Consumer)
	 * @param retained  retained == true: 当该消息被发布后，MQTT服务器储存最新的一条retained消息； 当有一个新的订阅建立时，如果匹配retained消息的topic，retained消息会被立即发布给这个新的订阅者；
	 */
	public void publishAsync(final String topic, final byte[] payload, final QoS qos, final boolean retained){
		// Sends the message with no success or failure callback.
		publishAsync(topic, payload, qos, retained, null, null);
	}

	/**
	 * @see #publishAsync(String, byte[], QoS, boolean, Runnable, Consumer)
	 */
	public void publishAsync(final String topic, final byte[] payload, final QoS qos){
		publishAsync(topic, payload, qos, false);
	}

	/**
	 * @see #publishAsync(String, byte[], QoS, boolean)
	 */
	public void publishAsync(final String topic, final byte[] payload, final boolean retained){
		// Overloads without a qos use AT_MOST_ONCE.
		publishAsync(topic, payload, QoS.AT_MOST_ONCE, retained);
	}

	/**
	 * @see #publishAsync(String, byte[], QoS, boolean, Runnable, Consumer)
	 */
	public void publishAsync(final String topic, final byte[] payload){
		publishAsync(topic, payload, QoS.AT_MOST_ONCE);
	}

	/**
	 * 同步发布消息，等待发布完成
	 * @throws MqttException 发布失败或等待超时时抛出
	 */
	public void publishSync(final String topic, final byte[] payload, final QoS qos, final boolean retained) throws MqttException {
		// Blocks until the publish completes or syncTimeToWait elapses; a disconnected client or a
		// timeout surfaces as MqttException.
		asyncClient.publish(topic, payload, qos.getValue(), retained).waitForCompletion(properties.getSyncTimeToWait());
	}

	/**
	 * @see #publishSync(String, byte[], QoS, boolean)
	 */
	public void publishSync(final String topic, final byte[] payload, final QoS qos) throws MqttException {
		publishSync(topic, payload, qos, false);
	}

	/**
	 * @see #publishSync(String, byte[], QoS, boolean)
	 */
	public void publishSync(final String topic, final byte[] payload, final boolean retained) throws MqttException {
		publishSync(topic, payload, QoS.AT_MOST_ONCE, retained);
	}

	/**
	 * @see #publishSync(String, byte[], QoS, boolean)
	 */
	public void publishSync(final String topic, final byte[] payload) throws MqttException {
		publishSync(topic, payload, QoS.AT_MOST_ONCE);
	}

	/**
	 * 订阅主题（自动处理重连之后重新订阅）；
	 * 此方法可在与MQTT服务器的连接已断开之时被调用，之后将会定时尝试重新订阅
	 */
	public void subscribe(final Consumer<ReceivedMessage> messageConsumer, final String topic, final QoS qos){
		// Subscribing again to the same topic replaces the earlier consumer.
		Objects.requireNonNull(messageConsumer);
		Objects.requireNonNull(topic);
		Objects.requireNonNull(qos);

		final SubscribedTopic subscribedTopic = new SubscribedTopic(topic, qos, messageConsumer);
		// The topic is registered before any attempt, so connectComplete will replay it even if
		// this attempt fails.
		subscribedTopicMap.put(topic, subscribedTopic);

		if( !asyncClient.isConnected() ){
			// 未连接时加入重试列表，由定时任务重新订阅
			log.warn("与MQTT服务器的连接已断开，当前暂时无法订阅，之后将会定时尝试重新订阅！");
			// Picked up by the timer only once connected; a later connectComplete also covers it.
			retrySubscribedTopicMap.put(topic, subscribedTopic);
		}
		else{
			subscribeQuietly(subscribedTopic);
		}
	}

	/**
	 * 取消订阅
	 */
	public void unsubscribe(final String topic){
		// The topic is removed locally first, so it is not resubscribed on reconnect even if the
		// broker unsubscribe fails.
		retrySubscribedTopicMap.remove(topic);
		subscribedTopicMap.remove(topic);

		if( asyncClient.isConnected() ){
			final IMqttActionListener unsubscribeListener = new IMqttActionListener(){
				@Override
				public void onSuccess(final IMqttToken asyncActionToken) {
					log.info("成功取消订阅，topic：{}", topic);
				}

				@Override
				public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
					log.error("无法取消订阅，topic：{}，cause：{}", topic, exception.getMessage());
				}
			};

			try{
				asyncClient.unsubscribe(topic, null, unsubscribeListener);
			}
			catch( MqttException e ){
				log.warn("这是一个可以忽略的异常", e);
			}
		}
		else{
			// When disconnected, local removal is all that happens.
			log.info("成功取消订阅，topic：{}", topic);
		}
	}

	/**
	 * The timer keeps calling this until connectComplete reports a non-reconnect success.
	 */
	private void firstConnect(){
		log.info("首次尝试与MQTT服务器建立连接");
		try{
			// Timeouts and refusals both arrive as MqttException and are recorded as the
			// disconnect cause.
			asyncClient.connect(defaultConnectOptions).waitForCompletion(properties.getSyncTimeToWait());
		}
		catch( MqttException e ){
			disconnectedCause = e;
			log.error("首次连接MQTT服务器失败，将会定时重试，cause：{}", e.getMessage());
		}
	}

	private void init(){
		// Manual acks and the callback are set before connecting so the first connection is
		// handled by them.
		asyncClient.setManualAcks(properties.isManualAcks());

		asyncClient.setCallback(callback);

		firstConnect();

		// 每分钟检查一次：从未连接成功则重新连接，已连接则重试订阅失败的主题
		retrySubscribeTimer = new Timer("mqtt-resubscribe", true);
		final long interval = Duration.ofMinutes(1).toMillis();
		retrySubscribeTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				if( !firstConnectSuccess ){
					log.warn("从未与MQTT服务器连接成功过！");
					firstConnect();
					return;
				}

				if( asyncClient.isConnected() ){
					// Iterates a copy because SubscribeListener adds and removes entries
					// concurrently.
					for(final SubscribedTopic subscribedTopic : new ArrayList<>(retrySubscribedTopicMap.values())){
						subscribeQuietly(subscribedTopic);
					}
				}
				else{
					log.warn("与MQTT服务器的连接曾经成功过，但现在连接已丢失！");
					// The retry map is safe to drop here because connectComplete resubscribes
					// every registered topic after reconnecting.
					retrySubscribedTopicMap.clear();
				}
			}
		}, interval, interval);
	}

	/**
	 * 订阅失败时写日志并添加到retrySubscribedTopicMap等待定时重新订阅
	 */
	private void subscribeQuietly(final SubscribedTopic subscribedTopic){
		// The subscribe call is asynchronous: synchronous errors are handled below and later
		// outcomes go to SubscribeListener.
		final String topic = subscribedTopic.getTopic();
		final QoS qos = subscribedTopic.getQos();
		try{
			asyncClient.subscribe(topic, qos.getValue(), null, new SubscribeListener(subscribedTopic));
		}
		catch( MqttException e ){
			log.error("订阅姿势不正确，将会定时重试，topic：{}，qos：{}，cause：{}", topic, qos, e.getMessage());
			retrySubscribedTopicMap.put(topic, subscribedTopic);
		}
	}

	/**
	 * Nullable settings are applied only when present, so Paho's defaults stay in effect
	 * otherwise.
	 */
	private void setDefaultConnectOptions(){
		defaultConnectOptions.setAutomaticReconnect(true);
		defaultConnectOptions.setCleanSession(properties.isCleanSession());
		if( properties.getConnectionTimeout() != null ){
			defaultConnectOptions.setConnectionTimeout(properties.getConnectionTimeout());
		}
		defaultConnectOptions.setKeepAliveInterval(properties.getKeepAlive());
		if( properties.getMaxInflight() != null ){
			defaultConnectOptions.setMaxInflight(properties.getMaxInflight());
		}
		defaultConnectOptions.setMqttVersion(properties.getVersion().getValue());

		if( properties.getPassword() != null ){
			defaultConnectOptions.setPassword(properties.getPassword().toCharArray());
		}
		defaultConnectOptions.setUserName(properties.getUserName());

		// will功能主要用于服务端监控客户端的状态
		if( properties.getWillTopic() != null ){
			// A missing will message becomes an empty payload; this writes the value back into
			// properties.
			if( properties.getWillMessage() == null ){
				properties.setWillMessage("");
			}
			defaultConnectOptions.setWill(properties.getWillTopic(), properties.getWillMessage().getBytes(StandardCharsets.UTF_8), properties.getWillQos()
					.getValue(), properties.isWillRetain());
		}

		if( properties.getMaxReconnectDelay() != null ){
			defaultConnectOptions.setMaxReconnectDelay(properties.getMaxReconnectDelay());
		}

		// 除了用户名和密码，还允许自定义字段
		defaultConnectOptions.setCustomWebSocketHeaders(properties.getCustomWebSocketHeaders());

		if( properties.getExecutorServiceTimeout() != null ){
			defaultConnectOptions.setExecutorServiceTimeout(properties.getExecutorServiceTimeout());
		}

		if( properties.getHttpsHostnameVerificationEnabled() != null ){
			defaultConnectOptions.setHttpsHostnameVerificationEnabled(properties.getHttpsHostnameVerificationEnabled());
		}
	}

	public MqttAsyncClient getAsyncClient(){
		return asyncClient;
	}

	/**
	 * Keeps the retry map in step with broker responses: success removes the topic and failure
	 * re-adds it.
	 */
	private class SubscribeListener implements IMqttActionListener{

		private final SubscribedTopic subscribedTopic;

		SubscribeListener(final SubscribedTopic subscribedTopic) {
			this.subscribedTopic = subscribedTopic;
		}

		@Override
		public void onSuccess(final IMqttToken asyncActionToken) {
			log.info("订阅成功，topic：{}，qos：{}", subscribedTopic.getTopic(), subscribedTopic.getQos());
			retrySubscribedTopicMap.remove(subscribedTopic.getTopic());
		}

		@Override
		public void onFailure(final IMqttToken asyncActionToken, final Throwable exception) {
			log.warn("订阅失败，将会定时重试，topic：{}，qos：{}，cause：{}", subscribedTopic.getTopic(), subscribedTopic.getQos(), exception.getMessage());
			retrySubscribedTopicMap.put(subscribedTopic.getTopic(), subscribedTopic);
		}
	}

	@Data
	private class SubscribedTopic {

		private final String topic;
		private final QoS qos;
		private final Consumer<ReceivedMessage> messageConsumer;
	}
}
