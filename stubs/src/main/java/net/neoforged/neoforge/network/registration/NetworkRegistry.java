// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the connection between the one client and the server.
package net.neoforged.neoforge.network.registration;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;

public final class NetworkRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();

    private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler,
                                boolean toClient) {}

    private static final Map<ResourceLocation, Registration> PAYLOADS = new HashMap<>();
    /** Payloads in flight, each delivered after the action that sent it, as over a real connection. */
    private static final Queue<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler, boolean toClient) {
        PAYLOADS.put(type.id(), new Registration(codec, handler, toClient));
    }

    /** Encodes now and delivers later: to the client, or to the server as sent by {@code player}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(CustomPacketPayload payload, boolean toClient, ServerPlayer player) {
        Registration registration = PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that direction");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.BUILT_IN);
        ((StreamCodec) registration.codec()).encode(buf, payload);
        IN_FLIGHT.add(() -> {
            Object received;
            try {
                received = registration.codec().decode(buf);
            } catch (RuntimeException e) {
                LOGGER.error("Could not decode payload {}", payload.type().id(), e);
                return;
            }
            Minecraft client = Minecraft.getInstance();
            Player receiver = toClient ? client.player : player;
            IPayloadContext context = new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            };
            ((IPayloadHandler) registration.handler()).handle(received, context);
        });
    }

    /** Delivers what is in flight, including whatever the handlers send in turn. */
    public static void deliver() {
        Runnable next;
        while ((next = IN_FLIGHT.poll()) != null) {
            next.run();
        }
    }

    /** Forgets the registrations and anything in flight, for a new game. */
    public static void reset() {
        PAYLOADS.clear();
        IN_FLIGHT.clear();
    }
}
