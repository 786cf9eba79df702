// Stand-in for Minecraft 26.1: a server level with its game time; every chunk of it is loaded.
package net.minecraft.server.level;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private long gameTime;

    @Override
    public boolean isClientSide() {
        return false;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
        ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(this);
    }

    public Iterable<Entity> getAllEntities() {
        return entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    /**
     * Does nothing here; Minecraft sends the particles to nearby players.
     */
    public void sendParticles(String particle, double x, double y, double z, int count,
                              double xDist, double yDist, double zDist, double speed) {
    }
}
