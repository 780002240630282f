/*
 * Packs each block state into an int id in which every property, in sorted order, owns a bit field
 * just wide enough for its value indexes, and keeps one state per valid id in an array. The
 * constructor validates and measures the properties, then walks the valid ids from 0 and creates a
 * state for each. The exact class builds states directly from the container and id. Subclasses
 * instead build each state through createState from a decoded property map, and then hand every
 * state the full map of property maps to states. withValue and getPropertyMap translate between
 * ids and property values using the same field layout.
 */
package miteren;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import java.util.Arrays;
import java.util.Collection;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public class BlockStateContainer2
{
	/**
	 * Indexed by packed state id, so its length is the highest valid id plus one; ids whose field
	 * holds an index past a property's value count stay null.
	 */
	final BlockStateImpl[] states;
	/**
	 * Per property in sorted order: the low byte is where its field starts in a state id and the
	 * high byte is the field width. Example: properties with 3 and 2 values get 512 (position 0,
	 * width 2) and 258 (position 2, width 1).
	 */
	final short[] propertyBits;
	
	private final Block block;
	private final IProperty[] properties;
	
	/**
	 * Reached only when a subclass builds the container; here the third map is ignored and the
	 * state is built from the property-to-value map alone.
	 */
	protected BlockStateImpl createState(Block blockType, ImmutableMap propToValue, ImmutableMap properties)
	{
		return new BlockStateImpl(blockType, propToValue);
	}
	
	public BlockStateContainer2(Block block, IProperty... properties)
	{
		this(block, properties, null);
	}
	
	/**
	 * Decodes a state id by taking fields off the low end in property order and shifting index
	 * right by each width. With the 3-and-2 layout, id 5 gives index 1 for the first property and
	 * index 1 for the second.
	 */
	final ImmutableSortedMap getPropertyMap(int index)
	{
		ImmutableSortedMap.Builder builder = new ImmutableSortedMap.Builder(SortingUtils.reverseComparator);
		
		for(int i = 0; i < properties.length; i++)
		{
			IProperty property = properties[i];
			
			int bits = propertyBits[i] >>> 8;
			int value = index & ((1 << bits) - 1);
			builder.put(property, MiteRenUtils.getPropertyValue(property, value));
			index >>>= bits;
		}
		
		return builder.build();
	}
	
	protected BlockStateContainer2(Block block, IProperty[] properties, ImmutableMap properties2)
	{
		this.block = block;
		// Works on a sorted copy, so the caller's array keeps its order while bit positions follow
		// the sorted order.
		this.properties = properties = Arrays.copyOf(properties, properties.length);
		Arrays.sort(properties, SortingUtils.naturalComparator);
		
		short bits_used = 0;
		short[] bits = this.propertyBits = new short[properties.length];
		int max_state_id = 0;
		
		for(int i = 0; i < properties.length; i++)
		{
			IProperty property = properties[i];
			
			// Validates names and values before measuring; it throws on an empty value list, which
			// keeps the assertion below true.
			func_185919_a(block, property);
			
			int values = MiteRenUtils.getCachedValues(property).length;
			assert values > 0;
			
			// Bits needed to store any value index below values
			int bitsRequired = 32 - Integer.numberOfLeadingZeros(values - 1);
			assert bitsRequired >= 0 && bitsRequired <= 32;
			// A property with one value gets width 0 and adds no bits to the id.
			bits[i] = (short) (bits_used | (bitsRequired << 8));
			// Fields never overlap, so OR-ing each largest index into place builds the highest
			// valid id: 2 | (1 << 2) = 6 for the 3-and-2 example.
			max_state_id |= (values - 1) << bits_used;
			bits_used += bitsRequired;
		}
		
		// Checked after the loop; the id must fit in one int.
		if(bits_used > 32)
		{
			throw new IllegalArgumentException("too many property values");
		}
		
		this.states = new BlockStateImpl[max_state_id + 1];
		
		// Subclasses get their states through createState and a property map lookup
		boolean fastPath = getClass() == BlockStateContainer2.class;
		
		OpenAddressMap map2;
		
		if(fastPath)
		{
			map2 = null;
		}
		else
		{
			int expected_size = Math.max(4, max_state_id / 8);
			
			// Maps each property map to its created state
			map2 = new OpenAddressMap(expected_size);
			// Marks the container whose states are being created
			BlockStateContainer2.constructing = this;
		}
		
		// Starts at id 0, with every property at its first value; the walk visits only valid ids
		// and wraps back to 0 after the last one.
		int i = 0;
		
		do
		{
			BlockStateImpl state;
			
			if(fastPath)
			{
				state = new BlockStateImpl(this, block, i);
			}
			else
			{
				ImmutableSortedMap properties3 = getPropertyMap(i);
				state = createState(block, properties3, properties2 == null ? null : properties2);
				map2.put(properties3, state);
			}
			
			states[i] = state;
			
			// Advance to the next valid state id, carrying into the next property
			for(int j = 0; j < properties.length; j++)
			{
				int x = bits[j];
				int nbits = x >>> 8;
				int bitpos = x & 255;
				int mask = ((1 << nbits) - 1) << bitpos;
				int idx = ((i & mask) >>> bitpos) + 1;
				
				// For the 3-and-2 case, from id 2 the first field would become 3, so it is cleared
				// and the carry makes the second field 1, giving id 4. The walk goes 0, 1, 2, 4,
				// 5, 6 and leaves states[3] null.
				if(idx < MiteRenUtils.getCachedValues(properties[j]).length)
				{
					i = (i & ~mask) | (idx << bitpos);
					break;
				}
				else
				{
					i &= ~mask;
				}
			}
		} while(i != 0);
		
		assert states[0] != null;
		
		// Cleared once every state exists; only the subclass path set it.
		BlockStateContainer2.constructing = null;
		
		// Handed over after the loop so that map2 is complete when each state receives it through
		// func_177235_a.
		if(!fastPath)
		{
			for(BlockStateImpl state : states)
			{
				if(state != null)
				{
					state.func_177235_a(map2);
				}
			}
		}
	}
	
	/**
	 * Replaces only the property's field with the index from MiteRenUtils.indexOfValue. Example:
	 * id 5 with the first property set to index 2 gives (5 & ~3) | 2 = 6. A property not in this
	 * container makes indexOf throw.
	 */
	final int withValue(IProperty property, Comparable value, int stateId)
	{
		int newIndex = MiteRenUtils.indexOfValue(property, value);
		int propertyIndex = indexOf(property);
		int x = propertyBits[propertyIndex];
		int nbits = x >>> 8;
		int bitpos = x & 255;
		int mask = ((1 << nbits) - 1) << bitpos;
		stateId = (stateId & ~mask) | (newIndex << bitpos);
		return stateId;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(64);
		builder.append("BlockStateContainer{block=");
		
		// Falls back to the block's class name and identity hash when func_177774_c finds no
		// location, and to the text null when block is null.
		ResourceLocation loc = (ResourceLocation) Block.field_149771_c.func_177774_c(this.block);
		
		if(loc != null)
		{
			builder.append(loc);
		}
		else if(block != null)
		{
			builder.append(block.getClass().getName()).append('@').append(Integer.toHexString(System.identityHashCode(block)));
		}
		else
		{
			builder.append("null");
		}
		
		builder.append(", properties=[");
		
		for(int i = 0; i < this.properties.length; ++i)
		{
			if(i != 0)
			{
				builder.append(", ");
			}
			
			builder.append(this.properties[i].func_177701_a());
		}
		
		builder.append("]}");
		return builder.toString();
	}
	
	private String describeMissingProperty(IProperty property)
	{
		return "no property " + property.func_177701_a() + " in " + toString();
	}
	
	/**
	 * Accepts only lowercase ASCII letters, digits and underscore; any other char, uppercase
	 * included, rejects the name.
	 */
	private static boolean isValidName(String in)
	{
		for(int i = 0; i < in.length(); i++)
		{
			char c = in.charAt(i);
			
			if(c < 'a' || c > 'z')
			{
				if(c < '0' || c > '9')
				{
					if(c != '_')
					{
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Linear scan by identity and then equals; a property not in this container throws
	 * IllegalArgumentException naming both the property and the container.
	 */
	final int indexOf(IProperty property)
	{
		for(int i = 0, length = properties.length; i < length; i++)
		{
			IProperty property1 = properties[i];
			if(property1 == property || property1.equals(property))
			{
				return i;
			}
		}
		
		throw new IllegalArgumentException(describeMissingProperty(property));
	}
	
	/**
	 * Lookup by name that returns null when nothing matches, unlike indexOf, which throws.
	 */
	public IProperty func_185920_a(String name)
	{
		for(IProperty property : this.properties)
		{
			if(property.func_177701_a().equals(name))
			{
				return property;
			}
		}
		
		return null;
	}
	
	/**
	 * Skips the null slots of unused ids, so the list holds only real states, in id order.
	 */
	public ImmutableList func_177619_a()
	{
		ImmutableList.Builder states = new ImmutableList.Builder();
		for(BlockStateImpl state : this.states)
		{
			if(state != null)
			{
				states.add(state);
			}
		}
		return states.build();
	}
	
	public Block func_177622_c()
	{
		return this.block;
	}
	
	/**
	 * Backed by the internal sorted array, so the order matches the bit layout.
	 */
	public Collection func_177623_d()
	{
		return Arrays.asList(properties);
	}
	
	/**
	 * Id 0 puts each property at its first cached value, and the constructor always fills that
	 * slot.
	 */
	public IBlockState func_177621_b()
	{
		return states[0];
	}
	
	/**
	 * Throws IllegalArgumentException for a bad property name, an empty value list, or a value
	 * whose func_177702_a string fails isValidName; returns the name when all of these pass.
	 */
	public static String func_185919_a(Block blockType, IProperty property)
	{
		String name = property.func_177701_a();
		if(!isValidName(name))
		{
			throw new IllegalArgumentException("invalid property name " + name + " in block " + blockType.getClass().getName());
		}
		
		Comparable[] values = MiteRenUtils.getCachedValues(property);
		
		if(values.length == 0)
		{
			throw new IllegalArgumentException("no values for property " + name + " in block " + blockType.getClass().getName());
		}
		
		for(Comparable val : values)
		{
			String valString = property.func_177702_a(val);
			if(!isValidName(valString))
			{
				throw new IllegalArgumentException("invalid property value name " + valString + " for value " + val + " in property " + name + " in block " + blockType.getClass().getName());
			}
		}
		
		return name;
	}
	
	/**
	 * Non-null while a subclass container is creating its states; cleared after the creation loop.
	 */
	static BlockStateContainer2 constructing;
}
