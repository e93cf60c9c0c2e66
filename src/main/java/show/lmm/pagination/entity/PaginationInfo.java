/*
 * Holds one query's paging request, plus a total count that the constructors leave at zero and
 * only its setter changes.
 */
package show.lmm.pagination.entity;

import lombok.Data;

/**
 * 分页信息
 */
@Data
public class PaginationInfo {
    private int p; // 页码
    private int pageSize; // 一页数据量
    private String countSql; // 特定的 count-sql
    private long totalCount; // 数据总量

    public PaginationInfo(int p, int pageSize) {
        // Leaves countSql null.
        this(p, pageSize, null);
    }

    public PaginationInfo(int p, int pageSize, String countSql) {
        this.p = p;
        this.pageSize = pageSize;
        this.countSql = countSql;
    }
}
