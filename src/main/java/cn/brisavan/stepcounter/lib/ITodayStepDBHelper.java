package cn.brisavan.stepcounter.lib;

import java.util.List;

/**
 * Storage contract for step records. Date arguments use yyyy-mm-dd, while deleteBeforeTime takes a
 * numeric time rather than a string.
 */
interface ITodayStepDBHelper {
	/**
	 * 新增一条数据
	 */
	public boolean insertStepData(TodayStepData stepData);
	/**
	 * 更新一条数据
	 * @param stepData
	 */
	public void updateStepData(TodayStepData stepData);
	/**
	 * 把sinceTime至今的数据步数都更新为给定的count
	 * @param sinceTime
	 * @param count
	 */
	public void updateStepCount(String sinceTime, int count);
	/**
	 * 删除sinceTime以前的时间
	 * @param sinceTime
	 */
	public boolean deleteBeforeTime(long sinceTime);
	/**
	 * 获取一天的数据
	 * @param date yyyy-mm-dd
	 */
	public List<TodayStepData> queryByDate(String date);
	/**
	 * 获取一天的数据
	 * @param date yyyy-mm-dd
	 * @param limit 返回时间倒数的最多的条数
	 */
	public List<TodayStepData> queryByDateAndCount(String date, int limit);

	/**
	 * 获取所有的数据
	 */
	public List<TodayStepData> queryAll();

	public void deleteAll();
	/**
	 * 关闭数据库
	 */
	public void close();
}
