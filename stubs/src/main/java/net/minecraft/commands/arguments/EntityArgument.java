// Stand-in for the game's entity argument: a player name (or @s for the source's own player), found in the server's player list.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Takes one bare word; the game's argument also parses selectors such as @p and @a, and
        // UUIDs.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return name;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s") && source.m_81373_() instanceof ServerPlayer self) return self;
        for (ServerPlayer player : source.m_81377_().getPlayerList().m_11314_()) {
            if (player.m_36316_().getName().equals(selector)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }
}
