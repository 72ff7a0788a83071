// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the parameter of command 9 (system info update).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.AttrBean;

import java.util.List;

public class UpdateSysInfoParam {
    private final byte function;
    private final List<AttrBean> attrBeanList;

    public UpdateSysInfoParam(byte function, List<AttrBean> attrBeanList) {
        this.function = function;
        this.attrBeanList = attrBeanList;
    }

    public byte getFunction() { return function; }
    public List<AttrBean> getAttrBeanList() { return attrBeanList; }
}
