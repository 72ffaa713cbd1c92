/*
 * Pairs a DevProductBean, set by the constructor, with sort key, letters and search token fields
 * that callers fill; toString shows the letters and token.
 */
package com.github.promeg.pinyinhelper;

import com.calsalio.bind.bean.device.DevProductBean;

public class SortModel {
    public String sortKey;//排序内容
    public SortToken sortToken = new SortToken();//搜索内容字段的详细信息
    public DevProductBean devProduct;
    public String sortLetters;
    
    public SortModel(DevProductBean product){
        devProduct = product;
    }
	@Override
	public String toString() {
		return "SortModel [sortLetters=" + sortLetters
				+ ", sortToken=" + sortToken.toString() + "]";
	}
    
}
