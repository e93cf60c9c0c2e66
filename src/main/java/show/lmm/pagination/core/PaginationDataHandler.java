package show.lmm.pagination.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页数据处理器
 */
public class PaginationDataHandler {
    /**
     * 分页方法与其返回类型的映射
     */
    public static final Map<String, Class<?>> PAGINATION_METHOD_RETURN_TYPES = new HashMap<>();
}
