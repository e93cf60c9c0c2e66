/*
 * Wraps a prebuilt BoundSql as a SqlSource, so a statement can run replacement SQL text while
 * keeping or dropping the original parameters.
 */
package show.lmm.pagination.core;

import java.util.ArrayList;

import org.apache.ibatis.binding.MapperMethod;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

public class BoundSqlSqlSource implements SqlSource {

    private BoundSql boundSql;

    public BoundSqlSqlSource(MappedStatement baseMappedStatement, String sql, BoundSql baseBoundSql, boolean isCustom) {
        // Custom SQL gets no parameter mappings and an empty parameter map; otherwise the original
        // mappings, parameter object and additional parameters carry over.
        if (isCustom) {
            boundSql = new BoundSql(baseMappedStatement.getConfiguration(), sql, new ArrayList<>(), new MapperMethod.ParamMap<>());
        } else {
            boundSql = new BoundSql(baseMappedStatement.getConfiguration(), sql, baseBoundSql.getParameterMappings(), baseBoundSql.getParameterObject());
            baseBoundSql.getAdditionalParameters().forEach(boundSql::setAdditionalParameter);
        }
    }

    @Override
    public BoundSql getBoundSql(Object parameterObject) {
        return boundSql;
    }
}
