/*
 * Holds a session stage and its record progress. One is built for each record notification and
 * passed to Listener.onProgress; toString gives, for example, "READING 3/5".
 */
package com.telnovan.diebetes;

/** A stage of the session; while reading, current of total records received. */
public class Status {
    private final DiebetesPlusStatus diebetesPlusStatus;
    /**
     * Both counts stay 0 unless they are set, as in the stages outside reading.
     */
    private int current;
    private int total;

    public Status(DiebetesPlusStatus diebetesPlusStatus) {
        this.diebetesPlusStatus = diebetesPlusStatus;
    }

    public DiebetesPlusStatus getDiebetesPlusStatus() { return diebetesPlusStatus; }
    public int getCurrent() { return current; }
    public void setCurrent(int current) { this.current = current; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }

    @Override
    public String toString() {
        return diebetesPlusStatus + " " + current + "/" + total;
    }
}
