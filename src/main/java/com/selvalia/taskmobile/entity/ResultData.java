/*
 * Holds one computed result as a count and a ratio, with plain accessors and no checks on either
 * value.
 */
package com.selvalia.taskmobile.entity;

/**
 * 保存计算结果数据
 */
public class ResultData {
	// 人数
	int	m_Num;
	// 百分比
	double	m_Ratio;
	public int getM_Num() {
		return m_Num;
	}
	public void setM_Num(int m_Num) {
		this.m_Num = m_Num;
	}
	public double getM_Ratio() {
		return m_Ratio;
	}
	public void setM_Ratio(double m_Ratio) {
		this.m_Ratio = m_Ratio;
	}
}
