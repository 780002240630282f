package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelManager;

public class ModelBakeryAccess
{
  public static final Map customVariants;
  public static final Field bakedModelField;
  public static final Method initVariantNamesMethod;
  public static final Set variantNames;

	/**
	 * Resolved once when the class is initialized.
	 */
	static
	{
		Class modelBakeryClass = ModelBakery.class;
		AsmUtil.prepareReflection();
		// These members are read by name, so the strings must match the names present at runtime.
		variantNames = ((Set)AsmUtil.getStaticField(modelBakeryClass, "field_177602_b"));
		// This field is found by its IBakedModel type, not by name.
		bakedModelField = AsmUtil.findFieldByType(ModelManager.class, IBakedModel.class);
		Class[] paramTypes = { Map.class };
		initVariantNamesMethod = AsmUtil.findMethod(ModelBakery.class, "initVariantNames", paramTypes);
		customVariants = (Map)AsmUtil.getStaticField(ModelBakery.class, "customVariantNames");
	}
}
