// Stand-in for the game's GoalSelector: each tick, running goals continue or stop, and idle goals that can be used start.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> goals = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    /**
     * Unlike the game's selector, goals lock no flags and never interrupt one another, so any
     * number of goals can run at once.
     */
    public void m_25373_() {
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) {
                e.running = false;
                e.goal.m_8041_();
            } else if (!e.running && e.goal.m_8036_()) {
                e.running = true;
                e.goal.m_8056_();
            }
            if (e.running) e.goal.m_8037_();
        }
    }

    public List<Goal> running() {
        List<Goal> list = new ArrayList<>();
        for (Entry e : goals) if (e.running) list.add(e.goal);
        return list;
    }
}
