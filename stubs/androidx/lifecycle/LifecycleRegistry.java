// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime), which is served only as an AAR that cannot
// go on the class path. Only what FlutterActivity uses: an added observer is brought up to the current state, then
// gets each event the owner hands in.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        owner = provider;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverWithState entry = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        while (entry.state.compareTo(state) < 0 && observers.containsKey(observer)) {
            entry.dispatch(Event.upFrom(entry.state));
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (ObserverWithState entry : new ArrayList<>(observers.values())) {
            entry.dispatch(event);
        }
    }

    private final class ObserverWithState {
        private final LifecycleEventObserver observer;
        private State state;

        ObserverWithState(LifecycleObserver observer, State state) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = state;
        }

        void dispatch(Event event) {
            observer.onStateChanged(owner, event);
            state = event.getTargetState();
        }
    }
}
