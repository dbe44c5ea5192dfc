// Stand-in for the Tencent IM SDK's TIMMessage: its elements, and whether it is one's own.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    boolean self;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public boolean isSelf() {
        return self;
    }
}
