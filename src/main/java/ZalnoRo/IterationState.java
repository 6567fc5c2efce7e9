/*
 * Tracks numbered slots, each active, returned or pending, with every change made under one lock.
 * claimSlot reuses the first pending slot or appends one, and marks it active. release marks a
 * slot pending. drainPending lists the pending slots and marks them returned.
 * markReturnedAsPending makes returned slots pending again. clear drops every slot.
 */
package ZalnoRo;

import java.util.ArrayList;
import java.util.List;

class IterationState {
    private static int activeState = 1;
    private static int returnedState = 2;
    private static int pendingState = 3;
    private Object lock = new Object();
    private List<Integer> states = new ArrayList();

    public IterationState() {
    }

    public ArrayList<String> drainPending() {
        ArrayList<String> result = new ArrayList<>();
        synchronized (this.lock) {
            for (int i = 0; i < this.states.size(); i++) {
                if (this.states.get(i).intValue() == pendingState) {
                    result.add(StringUtils.indexToString(i));
                    this.states.set(i, Integer.valueOf(returnedState));
                }
            }
        }
        return result;
    }

    /**
     * Example: for states [active, pending, pending] this returns 1 and marks that slot active.
     * With no pending slot, a new active slot is appended at index size minus one.
     */
    public int claimSlot() {
        int index = -1;
        synchronized (this.lock) {
            for (int i = 0; i < this.states.size(); i++) {
                if (this.states.get(i).intValue() == pendingState) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                this.states.add(Integer.valueOf(activeState));
                index = this.states.size() - 1;
            } else {
                this.states.set(index, Integer.valueOf(activeState));
            }
            return index;
        }
    }

    public void release(int index) throws CollectorException {
        synchronized (this.lock) {
            // An index outside the list raises an error, including an index handed out before
            // clear.
            if (index < 0 || index >= this.states.size()) {
                throw SqlErrors.create("RSBIterator", "Should not happen.", new Object[0]);
            }
            this.states.set(index, Integer.valueOf(pendingState));
        }
    }

    public void markReturnedAsPending() {
        synchronized (this.lock) {
            for (int i = 0; i < this.states.size(); i++) {
                if (this.states.get(i).intValue() == returnedState) {
                    this.states.set(i, Integer.valueOf(pendingState));
                }
            }
        }
    }

    public void clear() {
        synchronized (this.lock) {
            // A new list resets numbering, so the next claimSlot returns 0.
            this.states = new ArrayList();
        }
    }
}
