/*
 * Pairs one page of results of any element type with the Pager describing it; both references may
 * be null and are stored and returned without copying. Java serialization succeeds only if the
 * list and its elements are serializable.
 */
package cn.tortanex.sdk.sceneapi.response;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class PagerResponse<T> implements Serializable {

    private Pager pager;
    private List<T> list;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public String toString() {
        return "PagerResponse{" +
                "list=" + list +
                ", pager=" + pager +
                '}';
    }
}
