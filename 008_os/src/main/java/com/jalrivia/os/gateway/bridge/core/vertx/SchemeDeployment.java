/*
 * Deploys and undeploys collection-scheme verticles on a Vert.x instance that this class creates
 * itself. startScheme and stopScheme each begin the asynchronous operation, wait on a latch that
 * the completion callback counts down, then read the shared failed flag the callback set. Both
 * methods are synchronized, so the latch and the flag serve one operation at a time. On success
 * the scheme-to-deployment map and the deployed id list are updated together. Start checks the
 * list to refuse duplicates, and stop checks the map.
 */
package com.jalrivia.os.gateway.bridge.core.vertx;

import com.jalrivia.os.core.dto.RespDTO;
import com.jalrivia.os.driver.core.exception.ErrorCode;

import io.vertx.core.AsyncResult;
import io.vertx.core.DeploymentOptions;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 采集方案部署
 */

@Component
public class SchemeDeployment {

    public static final Logger LOGGER = LoggerFactory.getLogger(SchemeDeployment.class);

    /**
     * Passed to setInstances, so each scheme runs as exactly one verticle instance, whether it is
     * a worker or not.
     */
    public static final int WORKER_INSTANCE = 1;

    /**
     * Maps a scheme id to the deployment id Vert.x returned. stopScheme needs this id to undeploy
     * the scheme.
     */
    Map<String, String> schemeId2DeploymentIDMap = new ConcurrentHashMap<>();

    List<String> deployedSchemeIdList = Collections.synchronizedList(new ArrayList<>());

    private Vertx vertx;

    /**
     * Replaced with a fresh one-count latch on every start or stop call, because a counted-down
     * latch cannot be reused.
     */
    CountDownLatch deployLatch;

    /**
     * Holds the outcome of the current deploy or undeploy callback, awaited through deployLatch:
     * true after a failure, false after a success.
     */
    AtomicBoolean failed = new AtomicBoolean(false);

    public SchemeDeployment() {
        // Each SchemeDeployment owns its own Vert.x instance. Every scheme it deploys runs there,
        // and close shuts them all down together.
        vertx = Vertx.vertx();
    }

    /**
     * 以部属的方式启动一个 Verticle
     * @param schemeClassName
     * @param isWorker
     * @param config
     */
    public synchronized RespDTO<Object> startScheme(String schemeClassName, String schemeId, boolean isWorker, JsonObject config) {
        // 方案之前启动过
        if (deployedSchemeIdList.contains(schemeId)) {
            LOGGER.error("该采集方案已经部署");
            return RespDTO.onFail(ErrorCode.GATEWAY_BRIDGE_CHANNEL_IS_DEPLOYED);
        }

        deployLatch = new CountDownLatch(1);
        DeploymentOptions deployOptions = new DeploymentOptions().setConfig(config).setWorker(isWorker).setInstances(WORKER_INSTANCE);
        vertx.deployVerticle(schemeClassName, deployOptions, res -> {
            if (res.succeeded()) {
                LOGGER.info("{} Deployment Id: {}", schemeClassName, res.result());
                schemeId2DeploymentIDMap.put(schemeId, res.result());
                deployedSchemeIdList.add(schemeId);
                // Leaves the flag false whatever it held before. If it was already false the
                // compare fails, which has the same effect.
                failed.compareAndSet(true, false);
            } else {
                LOGGER.error("{} Deploy failed! Cause: {} ", schemeClassName, res.cause());
                failed.compareAndSet(false, true);
            }
            deployLatch.countDown();
        });

        // Blocks the calling thread until the callback has counted the latch down, so the failed
        // flag read next reflects this deployment.
        awaitDeployLatch();
        return failed.get() ? RespDTO.onFail(ErrorCode.GATEWAY_BRIDGE_CHANNEL_DEPLOYMENT_FAILED) : RespDTO.onSuc();
    }

    public synchronized RespDTO<Object> stopScheme(String schemeId) {
        if (!schemeId2DeploymentIDMap.containsKey(schemeId)) {
            LOGGER.error("该采集方案没有部署");
            return RespDTO.onFail(ErrorCode.GATEWAY_BRIDGE_CHANNEL_NOT_DEPLOYMENT);
        }
        deployLatch = new CountDownLatch(1);
        vertx.undeploy(schemeId2DeploymentIDMap.get(schemeId), res -> {
            if (res.succeeded()) {
                LOGGER.info("UnDeploy Scheme[{}] success. ",schemeId);
                schemeId2DeploymentIDMap.remove(schemeId);
                deployedSchemeIdList.remove(schemeId);
                failed.compareAndSet(true, false);
            } else {
                LOGGER.error("{} Deploy failed! Cause: {}", schemeId, res.cause());
                failed.compareAndSet(false, true);
            }
            deployLatch.countDown();
        });
        awaitDeployLatch();
        return failed.get() ? RespDTO.onFail(ErrorCode.GATEWAY_BRIDGE_CHANNEL_UN_DEPLOYMENT_FAILED) : RespDTO.onSuc();
    }

    /**
     * If the wait is interrupted, the thread's interrupt flag is restored and the method returns
     * without waiting any further.
     */
    private void awaitDeployLatch() {
        try {
            deployLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Undeploys the running schemes (closing their serial ports) with the Spring context.
     */
    @PreDestroy
    public void close() {
        vertx.close();
    }
}
