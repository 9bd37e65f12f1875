/*
 * Checks how a component takes values from its template parent: plain properties are merged and
 * purged, list properties are merged by position or by key, locks and documentation are set
 * against the template, and components are copied with their inherited values. It also covers
 * binder cleaning, list indexing and the fixed slots of split and border layouts. The helpers keep
 * the asserts short: with sets key/value pairs in order, and values reads one key from every list
 * item.
 */
package fr.veldafen.natjet.common.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.veldafen.natjet.common.model.component.MTBorderLayout;
import fr.veldafen.natjet.common.model.component.MTComponent;
import fr.veldafen.natjet.common.model.component.MTComponentImpl;
import fr.veldafen.natjet.common.model.component.MTLayoutContainer;
import fr.veldafen.natjet.common.model.component.MTSplitLayout;
import fr.veldafen.natjet.common.model.property.MTBinderProperty;
import fr.veldafen.natjet.common.model.property.MTBindersListProperty;
import fr.veldafen.natjet.common.model.property.MTChosenProperty;
import fr.veldafen.natjet.common.model.property.MTColorProperty;
import fr.veldafen.natjet.common.model.property.MTDataModelListProperty;
import fr.veldafen.natjet.common.model.property.MTDateProperty;
import fr.veldafen.natjet.common.model.property.MTFontProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderGroupsListProperty;
import fr.veldafen.natjet.common.model.property.MTHeaderProperty;
import fr.veldafen.natjet.common.model.property.MTHeadersListProperty;
import fr.veldafen.natjet.common.model.property.MTItemProperty;
import fr.veldafen.natjet.common.model.property.MTItemsListProperty;
import fr.veldafen.natjet.common.model.property.MTListProperty;
import fr.veldafen.natjet.common.model.property.MTMenuItemProperty;
import fr.veldafen.natjet.common.model.property.MTMenuProperty;
import fr.veldafen.natjet.common.model.property.MTProperty;
import fr.veldafen.natjet.common.model.property.MTTabProperty;
import fr.veldafen.natjet.common.model.property.MTTabsListProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * Template inheritance in the form model: properties, lists, locks, documentation and copies.
 */
class ModelInheritanceTest {

	/**
	 * JUnit makes a new test instance for each method, so each test starts from these two empty
	 * Label components.
	 */
	MTComponentImpl template = new MTComponentImpl("Label");
	MTComponentImpl comp = new MTComponentImpl("Label");

	private static <T extends MTDynamicPropertiesTypedElement> T with(T element, String... keyValues) {
		// Pairs are read two at a time, so an odd number of arguments makes the last key read past
		// the array and throw.
		for (int i = 0; i < keyValues.length; i += 2) {
			element.setValue(keyValues[i], keyValues[i + 1]);
		}
		return element;
	}

	private static List<Object> values(MTListProperty<?> list, String key) {
		List<Object> values = new ArrayList<>();
		for (Object item : list) {
			// Each item is cast to MTDynamicPropertiesElement; a key the item never set shows up
			// as null in the asserts below.
			values.add(((MTDynamicPropertiesElement) item).getValue(key));
		}
		return values;
	}

	@Test
	void mergesAndPurgesProperties() {
		with(template, "Text", "A", "Width", "10");
		template.setValue("Start", new MTDateProperty(1, 2, 2026));
		// The copy takes the template's three values, and then its own Width is changed to 20.
		MTComponentImpl copy = new MTComponentImpl(template);
		copy.setValue("Width", "20");
		// Text and the date equal the template's and are purged, so only Width 20 is left; the
		// date is removed only because MTDateProperty compares by value.
		copy.purgeProperties(template);
		assertEquals(1, copy.getProperties().size());
		// Merging brings back the missing Text and Start but leaves the local Width 20 untouched.
		copy.mergeProperties(template);
		assertEquals("A", copy.getValue("Text"));
		assertEquals("20", copy.getValue("Width"));
		assertEquals(new MTDateProperty(1, 2, 2026), copy.getValue("Start"));

		// A component's own value wins over its template's.
		copy.setTemplateParent(template);
		MTComponentImpl merged = new MTComponentImpl("Label");
		// merged has no values of its own; its source copy holds Width 20 while copy's template
		// holds 10, and 20 must win.
		merged.mergeProperties(copy);
		assertEquals("20", merged.getValue("Width"));
	}

	@SuppressWarnings("unchecked")
	private <T extends MTProperty, L extends MTListProperty<T>> void assertPositionalMerge(String propertyName, Supplier<L> newList, Supplier<T> newItem) {
		MTComponentImpl template = new MTComponentImpl("ListView");
		MTComponentImpl comp = new MTComponentImpl("ListView");
		L templateList = newList.get();
		// The suppliers return property types that are also dynamic-property elements, so the
		// casts let with set their Id.
		templateList.add((T) with((MTDynamicPropertiesTypedElement) newItem.get(), "Id", "A"));
		templateList.add((T) with((MTDynamicPropertiesTypedElement) newItem.get(), "Id", "B"));
		template.setValue(propertyName, templateList);
		comp.setTemplateParent(template);
		L local = newList.get();
		T added = newItem.get();
		// The index is set as the Integer 1, and the purge assert compares against the Integer 1.
		with((MTDynamicPropertiesTypedElement) added, "Id", "X").setValue(MTListProperty.ListItemInsertionIndex_PROPERTY, 1);
		local.add(added);

		MTListProperty<T> merged = local.mergeModelListProperty(comp, propertyName);
		// The merge must return the same concrete list class as the local list, not a base list
		// type.
		assertEquals(newList.get().getClass(), merged.getClass());
		assertEquals(java.util.Arrays.asList("A", "X", "B"), values(merged, "Id"), propertyName);
		assertEquals(java.util.Arrays.asList(true, null, true), values(merged, MTListProperty.ListItemFromModel_PROPERTY));
		MTListProperty<T> purged = merged.purgeModelListProperty(comp, propertyName);
		assertEquals(java.util.Arrays.asList("X"), values(purged, "Id"), propertyName);
		assertEquals(java.util.Arrays.asList((Object) 1), values(purged, MTListProperty.ListItemInsertionIndex_PROPERTY));
	}

	@Test
	void mergesAndPurgesListsByPosition() {
		assertPositionalMerge(MTItemsListProperty.PROPERTYNAME, MTItemsListProperty::new, MTItemProperty::new);
		assertPositionalMerge(MTTabsListProperty.PROPERTYNAME, MTTabsListProperty::new, MTTabProperty::new);
		assertPositionalMerge(MTHeadersListProperty.PROPERTYNAME, MTHeadersListProperty::new, MTHeaderProperty::new);
		// The menu list is built with the "TREE" argument, while the other lists use their
		// no-argument constructors.
		assertPositionalMerge(MTMenuProperty.PROPERTYNAME, () -> new MTMenuProperty("TREE"), MTMenuItemProperty::new);
	}

	@Test
	void headerGroupsComeFromTemplateWhileHeadersMatch() {
		MTHeadersListProperty headers = new MTHeadersListProperty();
		headers.add(new MTHeaderProperty());
		headers.add(new MTHeaderProperty());
		MTHeaderGroupsListProperty groups = new MTHeaderGroupsListProperty();
		groups.add(new MTHeaderGroupProperty());
		template.setValue(MTHeadersListProperty.PROPERTYNAME, headers);
		template.setValue(MTHeaderGroupsListProperty.PROPERTYNAME, groups);
		comp.setTemplateParent(template);
		// While the component has no headers of its own, the header groups are the template's own
		// object, not a copy, so changing the result changes the template.
		assertSame(groups, MTHeaderGroupsListProperty.mergeModelListProperty(null, comp));

		MTHeadersListProperty more = new MTHeadersListProperty();
		more.add(with(new MTHeaderProperty(), MTListProperty.ListItemInsertionIndex_PROPERTY, "2"));
		comp.setValue(MTHeadersListProperty.PROPERTYNAME, more);
		// Once a local header is inserted at index 2, the headers no longer match the template's
		// two, and the groups merge gives an empty list.
		assertEquals(0, MTHeaderGroupsListProperty.mergeModelListProperty(null, comp).size());
	}

	@Test
	void mergesAndPurgesBindersAndDataModelByKey() {
		MTBindersListProperty templateBinders = new MTBindersListProperty();
		templateBinders.add(new MTBinderProperty("p"));
		templateBinders.add(new MTBinderProperty("q", "c1", null));
		template.setValue(MTBindersListProperty.PROPERTYNAME, templateBinders);
		MTDataModelListProperty templateModel = new MTDataModelListProperty();
		templateModel.add(new MTChosenProperty("number"));
		template.setValue(MTDataModelListProperty.PROPERTYNAME, templateModel);
		comp.setTemplateParent(template);

		MTBindersListProperty binders = new MTBindersListProperty();
		binders.add(new MTBinderProperty("p", "c2", "Read"));
		// Template binders are p and q on c1, and the local binder is p on c2 with direction Read.
		// The local p does not replace the template's p: all three are kept, with the local binder
		// last and its component and direction intact.
		MTBindersListProperty mergedBinders = MTBindersListProperty.mergeModelListProperty(binders, comp);
		assertEquals(3, mergedBinders.size());
		assertEquals("c2", mergedBinders.get(2).getComponentName());
		assertEquals("Read", mergedBinders.get(2).getDirection());
		assertEquals(java.util.Arrays.asList(true, true, null), values(mergedBinders, MTListProperty.ListItemFromModel_PROPERTY));
		// Purging drops both template-flagged binders and leaves only the local p on c2.
		MTBindersListProperty purgedBinders = MTBindersListProperty.purgeModelListProperty(mergedBinders, comp);
		assertEquals(1, purgedBinders.size());
		assertEquals("c2", purgedBinders.get(0).getComponentName());

		MTDataModelListProperty model = new MTDataModelListProperty();
		model.add(new MTChosenProperty("number"));
		model.add(new MTChosenProperty("date"));
		// Data model items match by name: the local "number" takes the template flag, and "date"
		// stays local, so the merge gives two items and not three.
		MTDataModelListProperty mergedModel = MTDataModelListProperty.mergeModelListProperty(model, comp);
		assertEquals(2, mergedModel.size());
		assertEquals(java.util.Arrays.asList(true, null), values(mergedModel, MTListProperty.ListItemFromModel_PROPERTY));
		MTDataModelListProperty purgedModel = MTDataModelListProperty.purgeModelListProperty(mergedModel, comp);
		assertEquals(1, purgedModel.size());
		assertEquals("date", purgedModel.get(0).getName());
	}

	@Test
	void locksWhatTheTemplateDoesNotUnlock() {
		// "Text,LAYOUT" unlocks Text by name and Width through the LAYOUT group. Font and even
		// name, which are not listed, stay locked for the child.
		template.setUnlockedProperties("Text,LAYOUT");
		comp.setTemplateParent(template);
		assertFalse(comp.isPropertyLocked("Text"));
		assertFalse(comp.isPropertyLocked("Width"));
		assertTrue(comp.isPropertyLocked("Font"));
		assertTrue(comp.isPropertyLocked("name"));
		// Toggling X, which was unlocked only through LAYOUT, removes the whole group and leaves
		// just "Text", so layout becomes locked.
		template.togglePropertyExplicitelyUnlocked("X");
		assertEquals("Text", template.getUnlockedProperties());
		assertTrue(comp.isLayoutLocked());
		// ALL absorbs any other entry, so the stored string is cut down to "ALL", and everything
		// is unlocked for the child.
		template.setUnlockedProperties("Width,ALL");
		assertEquals("ALL", template.getUnlockedProperties());
		assertFalse(comp.isPropertyLocked("Font"));
		// A component with no template has nothing locked.
		assertFalse(new MTComponentImpl("Label").isPropertyLocked("Font"));
	}

	@Test
	void documentsPropertiesAgainstTheTemplate() {
		template.togglePropertyDocumented("Text");
		comp.setTemplateParent(template);
		assertTrue(comp.isPropertyDocumented("Text"));
		// Turning off an inherited documented property is stored as "-Text". Toggling it again
		// removes the override, so the string becomes null and the value is inherited again.
		comp.togglePropertyDocumented("Text");
		assertFalse(comp.isPropertyDocumented("Text"));
		assertEquals("-Text", comp.getDocumentedProperties());
		comp.togglePropertyDocumented("Text");
		assertTrue(comp.isPropertyDocumented("Text"));
		assertNull(comp.getDocumentedProperties());
	}

	@Test
	void copiesComponentWithInheritedValuesAndChildren() {
		with(template, "Text", "A", "Width", "10");
		with(comp, "name", "lbl", "Width", "20");
		comp.setValue("BackgroundColor", new MTColorProperty());
		comp.setValue("Font", new MTFontProperty());
		comp.setTemplateParent(template);
		comp.addChild(with(new MTComponentImpl("Label"), "name", "child"));
		MTComponentImpl parent = new MTComponentImpl("Panel");
		// The copy is added to the given parent, and its name and its child's name get the "
		// ToBeChanged" suffix. Inherited Text A is written into the copy, its own Width 20 is
		// kept, and the copy has no template parent.
		MTComponent copy = comp.copyComponent(parent);
		assertSame(copy, parent.getChild("lbl ToBeChanged"));
		assertEquals("A", copy.getValue("Text"));
		assertEquals("20", copy.getValue("Width"));
		// The node copy keeps the style-default colour and font as they are.
		MTComponent node = comp.copyChildComponent(comp);
		assertEquals(comp.getValue("BackgroundColor"), node.getValue("BackgroundColor"));
		assertEquals(comp.getValue("Font"), node.getValue("Font"));
		assertEquals("child ToBeChanged", copy.getChildren().iterator().next().getName());
		assertNull(copy.getTemplateParent());
	}

	@Test
	void cleansBindersForIntegrity() {
		MTBindersListProperty binders = new MTBindersListProperty();
		binders.add(new MTBinderProperty("p"));
		binders.add(new MTBinderProperty("p", "c", null));
		binders.add(new MTBinderProperty("p"));
		binders.add(new MTBinderProperty("q"));
		binders.add(new MTBinderProperty("q"));
		comp.setValue(MTBindersListProperty.PROPERTYNAME, binders);
		// From [p, p on c, p, q, q], one binder is kept per property name: p keeps the one bound
		// to component c over the bare ones, and q keeps one copy.
		binders.cleanForIntegrity(comp);
		assertEquals(2, binders.size());
		assertEquals("c", binders.get(0).getComponentName());
		assertEquals("q", binders.get(1).getPropertyName());
		binders.clear();
		// Cleaning an empty list removes the binders property from the component altogether.
		binders.cleanForIntegrity(comp);
		assertNull(comp.getValue(MTBindersListProperty.PROPERTYNAME));
	}

	@Test
	void indexesListItems() {
		MTMenuProperty menu = new MTMenuProperty();
		menu.add(with(new MTMenuItemProperty(), "Id", "item0"));
		MTMenuProperty sub = new MTMenuProperty();
		sub.add(with(new MTMenuItemProperty(), "Id", "item1"));
		menu.add(sub);
		// item0 sits at the top level and item1 inside the submenu, so the unique id skips both
		// and gives item2, which shows that nested menus are searched.
		assertEquals("item2", menu.getUniqueId("item"));
		assertEquals(1, sub.getLevel());

		MTItemsListProperty items = new MTItemsListProperty();
		items.add(new MTItemProperty());
		items.add(with(new MTItemProperty(), MTListProperty.ListItemFromModel_PROPERTY, "true"));
		items.add(with(new MTItemProperty(), MTListProperty.ListItemFromModel_PROPERTY, "true"));
		MTItemsListProperty templateItems = new MTItemsListProperty();
		templateItems.add(new MTItemProperty());
		// Only template-flagged items map into the template list. Index 1 is the first flagged
		// item and maps to position 0. Index 0 is local and gives -1. Index 2 is the second
		// flagged item, has no template counterpart and also gives -1.
		assertEquals(0, items.indexInTemplate(1, templateItems));
		assertEquals(-1, items.indexInTemplate(0, templateItems));
		assertEquals(-1, items.indexInTemplate(2, templateItems));
		int[] indexes = { 0, 5, 2 };
		// Only local indexes within range are returned: 5 is past the end and 2 is
		// template-flagged. The input array is also rewritten in place, with each dropped entry
		// replaced by -1.
		assertArrayEquals(new int[] { 0 }, items.filterLocalIndexes(indexes));
		assertArrayEquals(new int[] { 0, -1, -1 }, indexes);
	}

	@Test
	void splitAndBorderLayoutsKeepTheirContainers() {
		MTSplitLayout split = new MTSplitLayout();
		MTLayoutContainer first = with(new MTLayoutContainer(), "name", "first");
		MTLayoutContainer second = with(new MTLayoutContainer(), "name", "second");
		split.addChild(first);
		split.addChild(second);
		split.addChild(with(new MTLayoutContainer(), "name", "third"));
		// A split layout holds two containers, so adding a third leaves the count at two.
		assertEquals(2, split.getChildren().size());
		split.removeChild(first);
		// Re-adding the removed container puts it back in the first slot, not at the end.
		split.addChild(first);
		assertSame(first, split.getFirstLayoutContainer());
		assertSame(first, split.getChildren().iterator().next());
		MTSplitLayout templateSplit = new MTSplitLayout();
		templateSplit.addChild(with(new MTLayoutContainer(), "name", "left"));
		templateSplit.addChild(with(new MTLayoutContainer(), "name", "second"));
		split.setTemplateParent(templateSplit);
		// With the template set, the first slot reports the template's name "left". The second
		// container, whose name already matches the template's, stays the same object.
		assertEquals("left", split.getFirstLayoutContainer().getName());
		assertSame(second, split.getSecondLayoutContainer());
		assertSame(templateSplit, split.getTemplateParent());

		MTBorderLayout border = new MTBorderLayout();
		MTLayoutContainer top = with(new MTLayoutContainer(), "name", "top");
		MTLayoutContainer bottom = with(new MTLayoutContainer(), "name", "bottom");
		border.addChild(top);
		border.addChild(bottom);
		assertSame(top, border.getTopLayoutContainer());
		assertSame(bottom, border.getBottomLayoutContainer());
		MTBorderLayout templateBorder = new MTBorderLayout();
		templateBorder.addChild(with(new MTLayoutContainer(), "name", "bottom"));
		templateBorder.addChild(with(new MTLayoutContainer(), "name", "top"));
		border.setTemplateParent(templateBorder);
		// The template lists "bottom" first, in the top slot, so each local container moves to the
		// slot of the template container with the same name and takes that container as its own
		// template parent.
		assertSame(bottom, border.getTopLayoutContainer());
		assertSame(top, border.getBottomLayoutContainer());
		assertSame(templateBorder.getBottomLayoutContainer(), top.getTemplateParent());
		for (String name : new String[] { "left", "right", "center", "sixth" }) {
			border.addChild(with(new MTLayoutContainer(), "name", name));
		}
		assertEquals(6, border.getChildren().size());

		// A template child's type read at run time still picks the matching layout class.
		MTComponentImpl templatePane = new MTComponentImpl("ContentPane");
		// The type string is built at run time, so it is a different String object from a literal;
		// the inherited child must still come out as an MTSplitLayout.
		templatePane.addChild(with(new MTComponentImpl(new StringBuilder("Split").append("Layout").toString()), "name", "split"));
		MTComponentImpl pane = new MTComponentImpl("ContentPane");
		pane.setTemplateParent(templatePane);
		assertTrue(pane.getChild("split") instanceof MTSplitLayout);
	}
}
