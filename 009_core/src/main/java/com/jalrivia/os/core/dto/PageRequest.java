/*
 * Carries paging input (page number, page size, whether to count, and sort entries) and turns it
 * into a MyBatis-Plus Page. The setters clamp missing or too-small values to defaults, and toPage
 * parses each sort entry as "column" or "column.direction", dropping entries with unsafe column
 * names.
 */
package com.jalrivia.os.core.dto;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Splitter;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 系统内通用 Request PageInfo 参数，不包括具体业务字段
 * </p>
 */
@Data
public class PageRequest  implements Serializable {

    private static final long serialVersionUID = 6608498520479677255L;

    /**
     * 持久层 {@link Page} 对象 page,size 的默认值
     */
    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_SIZE = 10;

    /**
     * Built with the no-arg constructor, so it holds page 1, size 10 and searchCount true.
     */
    public static final PageRequest DEFAULT = new PageRequest();


    /**
     * 排序字段分割器
     */
    private static final Splitter SPLITTER = Splitter.on(".").omitEmptyStrings().trimResults();

    @ApiModelProperty("第几页，默认：1")
    private int current;
    @ApiModelProperty("每页数量，默认：10")
    private int size;
    @ApiModelProperty("是否进行 count 查询")
    private boolean searchCount = true;

    @ApiModelProperty("排序字段信息")
    private List<String> orders;

    public PageRequest() {
        // Passing nulls routes both values through the setters, which apply the defaults.
        this(null, null);
    }

    public PageRequest(Integer current, Integer size) {
        setCurrent(current);
        setSize(size);
    }

    public void setCurrent(Integer current) {
        if (current == null || current < DEFAULT_PAGE) {
            current = DEFAULT_PAGE;
        }

        this.current = current;
    }

    public void setSize(Integer size) {
        // Any size below 1 falls back to 10: 0 becomes 10, while 5 stays 5.
        if (size == null || size < DEFAULT_PAGE) {
            size = DEFAULT_SIZE;
        }

        this.size = size;
    }

    /**
     * 转为持久层的 {@link Page} 对象
     */
    public <T> Page<T> toPage() {
        Page<T> page = new Page<>(current, size, searchCount);

        if (orders != null) {
            for (String order : orders) {
                List<String> orderParam = SPLITTER.splitToList(order);
                // Entries that split to nothing, or whose column holds any character besides
                // letters, digits and underscore, are skipped. For example, "name;x" is dropped
                // rather than sent into the SQL ordering.
                if (orderParam.isEmpty() || !isColumnName(orderParam.get(0))) {
                    continue;
                }

                OrderItem orderItem = new OrderItem();
                orderItem.setColumn(orderParam.get(0));
                if (orderParam.size() > 1) {
                    // Any second part other than "desc", in any case, sorts ascending, so
                    // "age.DESC" is descending and "age.up" is ascending.
                    orderItem.setAsc(!"desc".equalsIgnoreCase(orderParam.get(1)));
                }

                page.addOrder(orderItem);
            }
        }

        return page;
    }

    private static boolean isColumnName(String column) {
        for (int i = 0; i < column.length(); i++) {
            char c = column.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits.
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }
}
