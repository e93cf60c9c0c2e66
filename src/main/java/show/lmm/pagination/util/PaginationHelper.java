package show.lmm.pagination.util;

import show.lmm.pagination.entity.PaginationInfo;

/**
 * 分页信息处理辅助器
 */
public class PaginationHelper {

    /**
     * 这里会存储关键的分页信息
     */
    private static final ThreadLocal<PaginationInfo> PAGINATION_INFO = new ThreadLocal<>();

    /**
     * 初始化
     * @param p 页码
     * @param pageSize 一页数条数
     */
    public static void init(int p, int pageSize) {
        PAGINATION_INFO.set(new PaginationInfo(p, pageSize));
    }

    /**
     * 初始化
     * @param p 页码
     * @param pageSize 一页数条数
     * @param countSql count-sql
     */
    public static void init(int p, int pageSize, String countSql) {
        PAGINATION_INFO.set(new PaginationInfo(p, pageSize, countSql));
    }

    /**
     * 获取分页信息
     * @return 当前线程的分页信息
     */
    public static PaginationInfo getPaginationInfo() {
        // Null if init was not called on this thread, or after clear.
        return PAGINATION_INFO.get();
    }

    /**
     * 清除当前线程的分页信息
     */
    public static void clear() {
        // Pooled threads are reused, so skipping this leaks the paging state into later requests.
        PAGINATION_INFO.remove();
    }
}
