package com.jh.pos.net.response;

import java.util.List;

/**
 * This class defines the list of bill
 */
public class BillListResp {
    public List<Bill> content;
    public boolean first;
    public boolean last;
    public Integer numberOfElements;
    public Integer totalPages;
    public Integer totalElements;
    public Integer size;
    /**
     * number is a String while the other paging counts are Integer.
     */
    public String number;
}
