/*
 * Runs the interceptor against an in-memory H2 database through a mapper that selects numbers 1 to
 * 9 above a minimum. Each test sets pagination through PaginationHelper before calling the mapper
 * and checks both the returned page and the stored total.
 */
package show.lmm.pagination.core;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.Test;
import show.lmm.pagination.util.PaginationHelper;

/**
 * 分页拦截器测试
 */
public class PaginationInterceptorTest {

    public interface RangeMapper {
        /**
         * system_range needs no tables, so the query works on an empty database.
         */
        @Select("select x from system_range(1, 9) where x > #{min}")
        List<Long> select(long min);
    }

    /**
     * Each test instance builds its own configuration and session with the interceptor registered.
     */
    private final RangeMapper mapper = open();

    private static RangeMapper open() {
        Configuration configuration = new Configuration(new Environment("h2", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:", "sa", "")));
        configuration.addMapper(RangeMapper.class);
        configuration.addInterceptor(new PaginationInterceptor());
        return new SqlSessionFactoryBuilder().build(configuration).openSession().getMapper(RangeMapper.class);
    }

    @Test
    public void pagesAndCounts() {
        PaginationHelper.init(2, 3);
        // With min 1 the rows are 2 to 9, eight in all; page 2 of size 3 skips three and returns
        // 5, 6, 7.
        assertEquals("[5, 6, 7]", mapper.select(1).toString());
        assertEquals(8, PaginationHelper.getPaginationInfo().getTotalCount());
        PaginationHelper.init(3, 3);
        // Page 3 has offset 6, so only two rows remain.
        assertEquals("[8, 9]", mapper.select(1).toString());
    }

    @Test
    public void countsWithCustomSql() {
        // A custom count query replaces the derived one, so the total is its value, 42, whatever
        // rows exist.
        PaginationHelper.init(1, 2, "select 42");
        assertEquals("[2, 3]", mapper.select(1).toString());
        assertEquals(42, PaginationHelper.getPaginationInfo().getTotalCount());
    }

    @Test
    public void clearLeavesSelectWhole() {
        PaginationHelper.init(1, 2);
        PaginationHelper.clear();
        // After clear there is no pagination info, so all eight rows come back.
        assertEquals(8, mapper.select(1).size());
    }
}
