package com.obvevex.jiadian.model.pcenter.fragment;

/**
 *
 * @ClassName: Fresh
 * @Description: 刷新数据
 *
 */
public interface Fresh {
    /**
     *
     * @Title: refresh
     * @Description: 刷新数据
     * @return void 返回类型
     */
    public void refresh();
}
