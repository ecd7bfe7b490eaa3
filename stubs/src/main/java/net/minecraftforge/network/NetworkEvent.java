// Stand-in for Forge's network event context: the sender on the server side, and work queued onto the receiving side's thread.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor sideExecutor;
        private boolean packetHandled;

        public Context(ServerPlayer sender, Executor sideExecutor) {
            this.sender = sender;
            this.sideExecutor = sideExecutor;
        }

        public ServerPlayer getSender() { return sender; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, sideExecutor);
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
        public boolean getPacketHandled() { return packetHandled; }
    }
}
