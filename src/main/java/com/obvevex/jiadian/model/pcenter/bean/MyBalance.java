package com.obvevex.jiadian.model.pcenter.bean;

import com.obvevex.jiadian.bean.ResultInfo;

/** The {"code", "message", "data"} answer that MyBalanceParser maps, data kept as text. */
public class MyBalance extends ResultInfo {
}
