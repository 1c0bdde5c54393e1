package com.briviro.dorsatia.parent.bills.manager;

import com.briviro.dorsatia.parent.bills.bean.Bill;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内的账单缓存：钱包页关闭时存入，下次打开先显示
 */
public class BillBufferManager {

    private static volatile BillBufferManager manager;

    private List<Bill> bills = new ArrayList<>();

    private BillBufferManager() {
    }

    public static BillBufferManager getInstance() {
        if (manager == null) {
            synchronized (BillBufferManager.class) {
                if (manager == null) {
                    manager = new BillBufferManager();
                }
            }
        }
        return manager;
    }

    /**
     * 返回保存的列表本身，不为null
     */
    public List<Bill> getBills() {
        return bills;
    }

    public void setBills(List<Bill> bills) {
        this.bills = bills;
    }
}
