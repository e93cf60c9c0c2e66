/*
 * Adds page-based pagination to MyBatis select queries whenever PaginationHelper holds pagination
 * info, and leaves them unchanged otherwise. It first builds a count statement and runs it on the
 * same executor with the same parameter object, storing the first row as the total count. It then
 * rewrites the original SQL with limit and offset placeholders. The page statement replaces the
 * intercepted statement argument, so proceed runs the paged query with the original result maps.
 */
package show.lmm.pagination.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import show.lmm.pagination.entity.PaginationInfo;
import show.lmm.pagination.util.PaginationHelper;

/**
 * 分页拦截器
 */
@Intercepts(@Signature(type = Executor.class, method = "query",
        args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}))
public class PaginationInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        PaginationInfo info = PaginationHelper.getPaginationInfo();
        if (info == null) {
            // Without pagination info the query runs exactly as mapped.
            return invocation.proceed();
        }
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        // The SQL is resolved once from the parameter object and reused by both the count and the
        // page statement.
        BoundSql boundSql = ms.getBoundSql(args[1]);
        boolean isCustom = info.getCountSql() != null;
        // The default count wraps the whole query as a derived table, so its filters and joins
        // count unchanged, e.g. "select count(*) from (select x ... where x > ?) t".
        String countSql = isCustom ? info.getCountSql() : "select count(*) from (" + boundSql.getSql() + ") t";
        // The single result map of type Long makes the count row map to a Long.
        MappedStatement countMs = new MappedStatement.Builder(ms.getConfiguration(), ms.getId() + "_count",
                new BoundSqlSqlSource(ms, countSql, boundSql, isCustom), ms.getSqlCommandType()).resultMaps(Collections.singletonList(
                new ResultMap.Builder(ms.getConfiguration(), ms.getId() + "_count", Long.class, new ArrayList<>()).build())).build();
        // The count runs with default row bounds, and only the first row is read as the total.
        info.setTotalCount(((Executor) invocation.getTarget()).<Long>query(countMs, args[1], RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER).get(0));
        // Both placeholders come after every original one, so the two mappings appended below must
        // stay last and in this order.
        String pageSql = boundSql.getSql() + " limit ? offset ?";
        List<ParameterMapping> mappings = new ArrayList<>(boundSql.getParameterMappings());
        mappings.add(new ParameterMapping.Builder(ms.getConfiguration(), "_limit", Integer.class).build());
        mappings.add(new ParameterMapping.Builder(ms.getConfiguration(), "_offset", Integer.class).build());
        BoundSql pageBoundSql = new BoundSql(ms.getConfiguration(), pageSql, mappings, args[1]);
        // Additional parameters are copied so the original placeholders still resolve against the
        // new bound SQL.
        boundSql.getAdditionalParameters().forEach(pageBoundSql::setAdditionalParameter);
        pageBoundSql.setAdditionalParameter("_limit", info.getPageSize());
        // Offset skips whole earlier pages: p 2 with page size 3 gives offset 3, limit 3.
        pageBoundSql.setAdditionalParameter("_offset", (info.getP() - 1) * info.getPageSize());
        args[0] = new MappedStatement.Builder(ms.getConfiguration(), ms.getId() + "_page",
                new BoundSqlSqlSource(ms, pageSql, pageBoundSql, false), ms.getSqlCommandType()).resultMaps(ms.getResultMaps()).build();
        return invocation.proceed();
    }
}
