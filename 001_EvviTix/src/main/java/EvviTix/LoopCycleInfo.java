/*
 * Holds one camera's preset cruise: the presets to visit, the next index, and the scheduled task
 * that drives it.
 */
package EvviTix;

import com.jalrivia.os.driver.core.model.video.Preset;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class LoopCycleInfo {
    /**
     * 预置点
     */
    public List<Preset> presets;
    /**
     * 当前位置
     */
    public int curIdx;
    /**
     * 定期任务操作
     */
    public ScheduledFuture loopFuture;
}
