package com.briviro.dorsatia.parent.managers.analysis;

/**
 * Plain int codes compared by value; they must stay distinct.
 */
public class AnalysisAppStatus {
    /**
     * 可管控 但不在管控时间内 即该应用没设置管控时间, 或该应用在开放时间内，或该应用当前没跑在后台、第一次安装的应用
     */
    public final static int ENABLE_CONTROL_PERIOD = 5;

    /**
     * 可管控 但在管控时间内 该应用处于禁止在后台运行中 or 该应用已经跑在后台
     */
    public final static int ABLE_CONTROL_PERIOD = 6;

    /**
     * 不可管控 不在管控时间内
     */
    public final static int CONTROL_NO_PERIOD = 7;

}
