/*
 * Forge IModel for one model location in a ResourceSource. bake hands the location to
 * BakedModelUtils.bakeModel; getTextures and getDependencies collect names as strings into a set
 * through BakedModelUtils, so duplicates collapse, then turn each into a ResourceLocation,
 * returning an empty list when none are found. IOExceptions from collection are rethrown wrapped
 * in RuntimeException.
 */
package miteren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.common.model.IModelState;

final class ResourceModel implements IModel {
    
    private ModelResourceLocation location;
    private ResourceSource resources;
    private boolean ready;

    public ResourceModel(ResourceSource resources, ModelResourceLocation location) {
        this.resources = resources;
        this.location = location;
        ready = true;
    }

    @Override
    public IBakedModel bake(IModelState state, VertexFormat format,
            Function bakedTextureGetter) {
        if (!ready) {
            throw new UnsupportedOperationException();
        }
        return BakedModelUtils.bakeModel(location);
    }

    @Override
    public Collection getTextures() {
        Set<String> result = new ObjectHashSet2((byte) 0);
        try {
            // The never-taken throw gives the try block a statement that can throw IOException,
            // which Java requires before a catch for that checked type compiles.
            if (false) {
                throw (IOException) null;
            }
            BakedModelUtils.collectTextures(resources, location, 
                    (ModelBuilder) Registries.builderStore.get(), result);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (result.isEmpty()) {
            return Collections.emptyList();
        }
        List<ResourceLocation> list = new ArrayList<ResourceLocation>(result.size());
        for (String s: result) {
            list.add(new ResourceLocation(s));
        }
        return list;
    }

    @Override
    public IModelState getDefaultState() {
        return ModelRotation.X0_Y0;
    }

    @Override
    public Collection getDependencies() {
        Set<String> result = new ObjectHashSet2((byte) 0);
        try {
            BakedModelUtils.collectDependencies(resources, location.func_177518_c(), result);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The model's own location is removed so it does not list itself as a dependency.
        result.remove(location.toString());
        if (result.isEmpty()) {
            return Collections.emptyList();
        }
        List<ResourceLocation> list = new ArrayList<ResourceLocation>(result.size());
        for (String s: result) {
            // A string with '#' names a model variant, such as "minecraft:stone#normal", and
            // becomes a ModelResourceLocation; one without it becomes a plain ResourceLocation.
            if (s.indexOf('#') == -1) {
                list.add(new ResourceLocation(s));
            } else {
                list.add(new ModelResourceLocation(s));
            }
        }
        return list;
    }
}
