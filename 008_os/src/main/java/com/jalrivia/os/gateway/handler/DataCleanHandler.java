/*
 * Filters and normalizes attribute readings before they go further. Each reading is matched to its
 * device function and data-type limits in CacheCenter, clamped into the min/max range, and rounded
 * to two decimals for FLOAT and DOUBLE types. A reading is dropped when it moved less than the
 * configured step since the last kept reading and stepWaitTime has not yet passed. The
 * single-action method signals a drop by returning null, and the frame method by leaving the
 * action out of a new frame. Both read and update the last kept reading per function id in the
 * shared last-attribute map, so each call's outcome depends on earlier calls for the same id.
 */
package com.jalrivia.os.gateway.handler;

import com.google.common.collect.Lists;
import com.jalrivia.os.driver.core.driver.TslAttributeAction;
import com.jalrivia.os.driver.core.driver.TupleFrame;
import com.jalrivia.os.driver.core.function.DataTypeDOUBLE;
import com.jalrivia.os.driver.core.function.DataTypeFLOAT;
import com.jalrivia.os.driver.core.function.DataTypeINT;
import com.jalrivia.os.driver.core.function.IDataType;
import com.jalrivia.os.gateway.dto.DeviceFunctionDto;
import com.jalrivia.os.gateway.utils.CacheCenter;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

/**
 * 数据清洗策略引擎
 */
@Slf4j
@Component
public class DataCleanHandler {

    /**
     * Shared cache holding function configs, data-type limits and last kept readings; this class
     * both reads and writes its last-attribute map.
     */
    private final CacheCenter cacheCenter;

    public DataCleanHandler(CacheCenter cacheCenter) {
        this.cacheCenter = cacheCenter;
    }

    /**
     * 清洗感知数据的单个功能点
     */
    @SuppressWarnings("unchecked")
    public TslAttributeAction cleanData(long stepWaitTime, long currentTime, TslAttributeAction attrAction) {
        // A reading with no value is dropped outright and the cache is not touched.
        if (attrAction.getValue() == null) {
            return null;
        }
        // Config and data-type maps are keyed by devId and identifier joined with ";", e.g. device
        // d1 and identifier temp give "d1;temp"; a reading with no function config is dropped.
        String key = attrAction.getDevId() + ";" + attrAction.getIdentifier();
        DeviceFunctionDto deviceFunctionDto = cacheCenter.getFuncMap().get(key);
        if (deviceFunctionDto == null) {
            return null;
        }
        // The last kept reading is keyed by function id, not by the string key; null means this is
        // the first reading kept for the function.
        TslAttributeAction lastAttrAction = cacheCenter.getLastAttrMap().get(deviceFunctionDto.getId());

        // The id comes from the function config, so the returned action and the cache entry
        // created below share it.
        attrAction.setId(deviceFunctionDto.getId());
        IDataType content = cacheCenter.getDataTypeMap().get(key);
        // With no data-type limits the value passes through unchanged but is still recorded as the
        // last reading.
        if (content != null) {
            if (content instanceof DataTypeINT) {
                // Non-numeric text is dropped before parsing, so Double.valueOf cannot throw here.
                if (!NumberUtils.isParsable(attrAction.getValue().toString())) {
                    return null;
                }
                DataTypeINT dataLimit = (DataTypeINT) content;
                // The text is parsed as a double and then truncated toward zero, so "47.9" becomes
                // 47 and "-2.5" becomes -2.
                long value = Double.valueOf(attrAction.getValue().toString()).longValue();
                // Bounds and step are taken as int values, so any fractional part in the limits is
                // cut off.
                long min = dataLimit.getMin().intValue();
                long max = dataLimit.getMax().intValue();
                long step = dataLimit.getStep().intValue();

                // Clamps into [min, max]; e.g. with limits 0..100 a reading of 130 becomes 100 and
                // -5 becomes 0.
                value = Math.max(value, min);
                value = Math.min(value, max);

                if (lastAttrAction != null) {
                    // The cached value must parse as an int, or Integer.parseInt throws.
                    int lastValue = Integer.parseInt(lastAttrAction.getValue().toString());
                    long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                    long tmpVal = Math.abs(value - lastValue);

                    // With step 0, only an unchanged value is suppressed, and only while less than
                    // stepWaitTime has passed since the last kept reading.
                    if (step == 0L && step == tmpVal && tmpInterval < stepWaitTime) {
                        return null;
                    }

                    // With step 5 and last value 40, a new 42 changes by 2, below the step, so it
                    // is dropped unless stepWaitTime has elapsed; 47 changes by 7 and is kept at
                    // once.
                    if (step != 0L && step > tmpVal && tmpInterval < stepWaitTime) {
                        return null;
                    }
                }
                attrAction.setValue(value);

            } else if (content instanceof DataTypeFLOAT) {
                try {
                    // This parse only rejects non-numeric text with a warning; the value is parsed
                    // again below.
                    Float.parseFloat(attrAction.getValue().toString());
                } catch (NumberFormatException e) {
                    log.warn("浮点数解析失败：" + attrAction.getValue());
                    return null;
                }
                DataTypeFLOAT dataLimit = (DataTypeFLOAT) content;
                // The float is widened to double, so its binary error appears in the BigDecimal
                // until setScale(2) below rounds it away.
                BigDecimal value = BigDecimal.valueOf(Float.parseFloat(attrAction.getValue().toString()));
                BigDecimal min = dataLimit.getMin();
                BigDecimal max = dataLimit.getMax();
                BigDecimal step = dataLimit.getStep();

                value = value.max(min);
                value = value.min(max);

                if (lastAttrAction != null) {
                    // The cached value is read as a double, whatever numeric form it was stored
                    // in.
                    BigDecimal lastValue = BigDecimal.valueOf(Double.parseDouble(lastAttrAction.getValue().toString()));
                    long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                    // The reading is dropped only when the absolute change is strictly below the
                    // step and stepWaitTime has not elapsed; a change equal to the step is kept.
                    if (step.compareTo(value.subtract(lastValue).abs()) > 0 && tmpInterval < stepWaitTime) {
                        return null;
                    }
                }
                // Rounds to two decimals HALF_UP, e.g. 12.345 becomes 12.35 and 12.344 becomes
                // 12.34.
                attrAction.setValue(value.setScale(2, RoundingMode.HALF_UP));
            } else if (content instanceof DataTypeDOUBLE) {
                // Unlike the FLOAT branch, unparsable text is dropped here without a log line.
                if (!NumberUtils.isParsable(attrAction.getValue().toString())) {
                    return null;
                }
                DataTypeDOUBLE dataLimit = (DataTypeDOUBLE) content;
                BigDecimal value = BigDecimal.valueOf(Double.parseDouble(attrAction.getValue().toString()));
                BigDecimal min = dataLimit.getMin();
                BigDecimal max = dataLimit.getMax();
                BigDecimal step = dataLimit.getStep();

                value = value.max(min);
                value = value.min(max);

                if (lastAttrAction != null) {
                    BigDecimal lastValue = BigDecimal.valueOf(Double.parseDouble(lastAttrAction.getValue().toString()));
                    long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                    if (step.compareTo(value.subtract(lastValue).abs()) > 0 && tmpInterval < stepWaitTime) {
                        return null;
                    }
                }
                attrAction.setValue(value.setScale(2, RoundingMode.HALF_UP));
            } 
        }

        // Only readings that survived every filter reach this point, and they become the new
        // reference for later step checks.
        attrAction.setLastCollectTime(currentTime);
        if (lastAttrAction != null) {
            // An existing cache entry is updated in place rather than replaced.
            lastAttrAction.setLastCollectTime(attrAction.getLastCollectTime());
            lastAttrAction.setValue(attrAction.getValue());
        } else {
            // 手动拷贝
            TslAttributeAction tmpAttrAction = new TslAttributeAction();
            // A separate object is cached, so later changes to the returned action do not alter
            // the stored reference.
            manualCopy(attrAction, tmpAttrAction);
            cacheCenter.getLastAttrMap().put(attrAction.getId(), tmpAttrAction);
        }
        return attrAction;
    }

    /**
     * 清洗感知数据
     */
    @SuppressWarnings("unchecked")
    public static TupleFrame cleanData(CacheCenter cacheCenter, long stepWaitTime, long currentTime, TupleFrame recvFrame) {
        // Builds a new frame with the input's time and action id. Kept actions are added to it,
        // and the input frame's list itself is not changed.
        TupleFrame cleanFrame = new TupleFrame();
        cleanFrame.setTime(recvFrame.getTime());
        cleanFrame.setActionId(recvFrame.getActionId());
        cleanFrame.setAttributeActions(Lists.newArrayList());

        for(int i = 0 ; i< recvFrame.getAttributeActions().size();i++){
            TslAttributeAction currentAttrAction = recvFrame.getAttributeActions().get(i);
            // A null value skips only this action; the rest of the frame is still processed.
            if (currentAttrAction.getValue() == null) {
                continue;
            }
            String key = currentAttrAction.getDevId() + ";" + currentAttrAction.getIdentifier();

            // Looks up the last reading by the id already present on the action; unlike the
            // single-action method, no function-config check is made and the id is not reassigned.
            TslAttributeAction lastAttrAction = cacheCenter.getLastAttrMap().get(currentAttrAction.getId());

            // Applies the same per-type clamping, rounding and step rules as the single-action
            // method, using continue where that method returns null.
            IDataType content = cacheCenter.getDataTypeMap().get(key);
            if (content != null) {
                if (content instanceof DataTypeINT) {
                    if (!NumberUtils.isParsable(currentAttrAction.getValue().toString())) {
                        continue;
                    }
                    DataTypeINT dataLimit = (DataTypeINT) content;
                    long value = Double.valueOf(currentAttrAction.getValue().toString()).longValue();
                    long min = dataLimit.getMin().intValue();
                    long max = dataLimit.getMax().intValue();
                    long step = dataLimit.getStep().intValue();

                    value = Math.max(value, min);
                    value = Math.min(value, max);

                    if (lastAttrAction != null) {
                        int lastValue = Integer.parseInt(lastAttrAction.getValue().toString());
                        long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                        long tmpVal = Math.abs(value - lastValue);

                        if (step == 0L && step == tmpVal && tmpInterval < stepWaitTime) {
                            continue;
                        }

                        if (step != 0L && step > tmpVal && tmpInterval < stepWaitTime) {
                            continue;
                        }
                    }
                    currentAttrAction.setValue(value);

                } else if (content instanceof DataTypeFLOAT) {
                    try {
                        Float.parseFloat(currentAttrAction.getValue().toString());
                    } catch (NumberFormatException e) {
                        log.warn("浮点数解析失败：" + currentAttrAction.getValue());
                        continue;
                    }
                    DataTypeFLOAT dataLimit = (DataTypeFLOAT) content;
                    BigDecimal value = BigDecimal.valueOf(Float.parseFloat(currentAttrAction.getValue().toString()));
                    BigDecimal min = dataLimit.getMin();
                    BigDecimal max = dataLimit.getMax();
                    BigDecimal step = dataLimit.getStep();

                    value = value.max(min);
                    value = value.min(max);

                    if (lastAttrAction != null) {
                        BigDecimal lastValue = BigDecimal.valueOf(Double.parseDouble(lastAttrAction.getValue().toString()));
                        long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                        if (step.compareTo(value.subtract(lastValue).abs()) > 0 && tmpInterval < stepWaitTime) {
                            continue;
                        }
                    }
                    currentAttrAction.setValue(value.setScale(2, RoundingMode.HALF_UP));
                } else if (content instanceof DataTypeDOUBLE) {
                    if (!NumberUtils.isParsable(currentAttrAction.getValue().toString())) {
                        continue;
                    }
                    DataTypeDOUBLE dataLimit = (DataTypeDOUBLE) content;
                    BigDecimal value = BigDecimal.valueOf(Double.parseDouble(currentAttrAction.getValue().toString()));
                    BigDecimal min = dataLimit.getMin();
                    BigDecimal max = dataLimit.getMax();
                    BigDecimal step = dataLimit.getStep();

                    value = value.max(min);
                    value = value.min(max);

                    if (lastAttrAction != null) {
                        BigDecimal lastValue = BigDecimal.valueOf(Double.parseDouble(lastAttrAction.getValue().toString()));
                        long tmpInterval = currentTime - lastAttrAction.getLastCollectTime();
                        if (step.compareTo(value.subtract(lastValue).abs()) > 0 && tmpInterval < stepWaitTime) {
                            continue;
                        }
                    }
                    currentAttrAction.setValue(value.setScale(2, RoundingMode.HALF_UP));
                }
            }

            // Updates the cache as the single-action method does; a new entry is stored under the
            // action's own id.
            currentAttrAction.setLastCollectTime(currentTime);
            if (lastAttrAction != null) {
                lastAttrAction.setLastCollectTime(currentAttrAction.getLastCollectTime());
                lastAttrAction.setValue(currentAttrAction.getValue());
            } else {
                // 手动拷贝
                TslAttributeAction tmpAttrAction = new TslAttributeAction();
                manualCopy(currentAttrAction, tmpAttrAction);
                cacheCenter.getLastAttrMap().put(currentAttrAction.getId(), tmpAttrAction);
            }

            // The same action object from the input frame is added, so both frames hold the kept
            // actions, which may have modified values.
            cleanFrame.getAttributeActions().add(currentAttrAction);
        }

        return cleanFrame;
    }

    /**
     * Copies these twelve fields from src into dest, so the cached entry is a different object
     * from the action passed in.
     */
    private static void manualCopy(TslAttributeAction src, TslAttributeAction dest) {
        dest.setId(src.getId());
        dest.setDevId(src.getDevId());
        dest.setIdentifier(src.getIdentifier());
        dest.setDriverFunctionName(src.getDriverFunctionName());
        dest.setDriverFunctionParam(src.getDriverFunctionParam());
        dest.setCode(src.getCode());
        dest.setMsg(src.getMsg());
        dest.setValue(src.getValue());
        dest.setLastCollectTime(src.getLastCollectTime());
        dest.setAccessCycle(src.getAccessCycle());
        dest.setDataType(src.getDataType());
        dest.setDataTypeDetail(src.getDataTypeDetail());
    }

}
