// Stand-in for the game's vanilla items that the mod names (ids registered in ForgeRegistries).
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_42740_ = new Item(new Item.Properties().m_41487_(1));
    public static final Item f_42480_ = new Item(new Item.Properties());
    public static final Item f_42481_ = new Item(new Item.Properties());
    public static final Item f_42482_ = new Item(new Item.Properties());
    public static final Item f_42483_ = new Item(new Item.Properties());

    private Items() {}
}
