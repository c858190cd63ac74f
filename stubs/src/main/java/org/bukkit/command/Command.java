// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.List;

/** A plugin's command, as plugin.yml names it. */
public class Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        executor.onCommand(sender, this, label, args);
    }

    /** The executor completes too when it is also a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, label, args) : List.of();
    }
}
