/*
 * Border-layout component whose children are MTLayoutContainer objects, each held in one of five
 * region fields: top, bottom, left, right and center. addChild places a container in the first
 * empty region in that order, then sortChildren re-adds all children so their order follows the
 * regions. removeChild clears the region that held the removed container. Regions can also be
 * filled directly through the container or layout setters, which bypass addChild.
 * setTemplateParent rebuilds the children to follow the template's containers, matching them by
 * name.
 */
package fr.veldafen.natjet.common.model.component;

import java.util.Arrays;

public class MTBorderLayout  extends MTComponentImpl  implements MTZonable, MTLayout {

    public static final String CLASSNAME = "fr.veldafen.natjet.window.NsBorderLayout";
    /**
     * Region fields. Each is null while its region is empty, and the matching layout getter then
     * returns null.
     */
    MTLayoutContainer top;
    MTLayoutContainer bottom;
    MTLayoutContainer center;
    MTLayoutContainer left;
    MTLayoutContainer right;

    public MTBorderLayout(String libName) {
        super(libName, "BorderLayout");
    }

    public MTBorderLayout() {
        super("BorderLayout");
    }

    public MTBorderLayout(MTBorderLayout source) {
        // Each region gets a new MTLayoutContainer built from the source's. Assignment goes
        // through the region setters only, not through addChild.
        super(source);
        if (source.center != null)
            setCenterLayoutContainer(new MTLayoutContainer(source.center));
        if (source.top != null)
            setTopLayoutContainer(new MTLayoutContainer(source.top));
        if (source.bottom != null)
            setBottomLayoutContainer(new MTLayoutContainer(source.bottom));
        if (source.left != null)
            setLeftLayoutContainer(new MTLayoutContainer(source.left));
        if (source.right != null)
            setRightLayoutContainer(new MTLayoutContainer(source.right));
    }

    public MTLayout getLeftLayout() {
        return left != null ? left.getLayoutContained() : null;
    }

    public MTLayout getRightLayout() {
        return right != null ? right.getLayoutContained() : null;
    }

    public MTLayout getTopLayout() {
        return top != null ? top.getLayoutContained() : null;
    }

    public MTLayout getBottomLayout() {
        return bottom != null ? bottom.getLayoutContained() : null;
    }

    public MTLayout getCenterLayout() {
        return center != null ? center.getLayoutContained() : null;
    }

    public MTLayoutContainer getLeftLayoutContainer() {
        return left;
    }

    public MTLayoutContainer getRightLayoutContainer() {
        return right;
    }

    public MTLayoutContainer getTopLayoutContainer() {
        return top;
    }

    public MTLayoutContainer getBottomLayoutContainer() {
        return bottom;
    }

    public MTLayoutContainer getCenterLayoutContainer() {
        return center;
    }

    public void setLeftLayoutContainer(MTLayoutContainer lc) {
        left = lc;
    }

    public void setRightLayoutContainer(MTLayoutContainer lc) {
        right = lc;
    }

    public void setTopLayoutContainer(MTLayoutContainer lc) {
        top = lc;
    }

    public void setBottomLayoutContainer(MTLayoutContainer lc) {
        bottom = lc;
    }

    public void setCenterLayoutContainer(MTLayoutContainer lc) {
        center = lc;
    }

    public void setLeftLayout(MTLayout l) {
        // The region's container is created on first use and assigned directly to the field,
        // without addChild.
        if (left == null)
            setLeftLayoutContainer(new MTLayoutContainer());
        left.setLayoutContained(l);
    }

    public void setRightLayout(MTLayout l) {
        if (right == null)
            setRightLayoutContainer(new MTLayoutContainer());
        right.setLayoutContained(l);
    }

    public void setTopLayout(MTLayout l) {
        if (top == null)
            setTopLayoutContainer(new MTLayoutContainer());
        top.setLayoutContained(l);
    }

    public void setBottomLayout(MTLayout l) {
        if (bottom == null)
            setBottomLayoutContainer(new MTLayoutContainer());
        bottom.setLayoutContained(l);
    }

    public void setCenterLayout(MTLayout l) {
        if (center == null)
            setCenterLayoutContainer(new MTLayoutContainer());
        center.setLayoutContained(l);
    }
    
    @Override
    public MTComponent addChild(MTComponent child) {
        // Fill order is top, bottom, left, right, center. Example: with top and bottom already
        // set, a new container goes to left. With all five set, the container gets no region but
        // is still added, and sorting keeps it after the five.
        if (child instanceof MTLayoutContainer) {
            if (getTopLayoutContainer() == null)
                setTopLayoutContainer((MTLayoutContainer) child);
            else if (getBottomLayoutContainer() == null)
                setBottomLayoutContainer((MTLayoutContainer) child);
            else if (getLeftLayoutContainer() == null)
                setLeftLayoutContainer((MTLayoutContainer) child);
            else if (getRightLayoutContainer() == null)
                setRightLayoutContainer((MTLayoutContainer) child);
            else if (getCenterLayoutContainer() == null)
                setCenterLayoutContainer((MTLayoutContainer) child);
            // Only MTLayoutContainer children reach the parent collection; any other child is
            // returned without being stored.
            super.addChild(child);
            // sortChildren itself calls addChild, and sortSemaphore makes that nested call return
            // immediately.
            sortChildren();
        }
        return child;
    }
    
    @Override
    public MTComponent removeChild(MTComponent child) {
        if (child instanceof MTLayoutContainer) {
            // Regions are matched by identity. The child is removed from the parent collection
            // whether or not it held a region.
            if (getTopLayoutContainer() == child)
                setTopLayoutContainer(null);
            else if (getBottomLayoutContainer() == child)
                setBottomLayoutContainer(null);
            else if (getLeftLayoutContainer() == child)
                setLeftLayoutContainer(null);
            else if (getRightLayoutContainer() == child)
                setRightLayoutContainer(null);
            else if (getCenterLayoutContainer() == child)
                setCenterLayoutContainer(null);
        }
        return super.removeChild(child);
    }
    
    boolean sortSemaphore = false;
    /**
     * Rebuilds the children in region order. The regions are captured before removal because
     * removeChild clears them. Re-adding fills the first empty region, so occupied regions get
     * packed from top. Example: a layout with only center set ends with that container in top.
     * Children that held no region are re-added after them.
     */
    private void sortChildren() {
        // addChild, called below, invokes sortChildren again; the flag makes those nested calls
        // return without doing anything.
        if (sortSemaphore) return;
        sortSemaphore = true;
        // On supprime et on raajoute les composants
        MTComponent[] lstChildren = new MTComponent[] {
            getTopLayoutContainer(),
            getBottomLayoutContainer(),
            getLeftLayoutContainer(),
            getRightLayoutContainer(),
            getCenterLayoutContainer()
        };
        // Copied to an array because removeChild changes the children collection during the loop.
        MTComponent[] oldChildren = getChildren().toArray(new MTComponent[getChildren().size()]);
        for (MTComponent child : oldChildren) {
            removeChild(child);
        }
        for (MTComponent lc : lstChildren) {
            if (lc != null)
                addChild(lc);
        }
        for (MTComponent child : oldChildren) {
            // Arrays.asList(...).contains compares with equals, and null region entries never
            // match a child.
            if (!Arrays.asList(lstChildren).contains(child))
                addChild(child);
        }
        sortSemaphore = false;
    }

    @Override
    public void setTemplateParent(MTComponent templateParent) {
        // Snapshot of the current containers. Removing each one also empties its region, so the
        // addChild calls below assign regions afresh in the template's order.
        final MTComponent[] containers = getChildren().toArray(new MTComponent[0]);
        for (MTComponent lc : containers) {
            removeChild(lc);
        }
        // Reuse existing containers by name, create missing ones from the template
        for (MTComponent tmpLc : templateParent.getChildren()) {
            // templateParent and the names of its children must be non-null, or getChildren or
            // equals throws NullPointerException.
            String name = tmpLc.getName();
            MTComponent lc = null;
            for (int ix = 0; ix < containers.length; ix++) {
                MTComponent t = containers[ix];
                if (t == null)
                    continue;
                if (name.equals(t.getName())) {
                    lc = t;
                    // Clearing the slot stops one existing container from being matched by two
                    // template children with the same name.
                    containers[ix] = null;
                    break;
                }
            }
            // Example: template children north and south, existing containers south and extra. A
            // new container named north takes top, the existing south takes bottom, and extra,
            // appended afterwards, takes left.
            if (lc == null) {
                lc = new MTLayoutContainer();
                lc.setName(tmpLc.getName());
            }
            addChild(lc);
        }
        for (int ix = 0; ix < containers.length; ix++) {
            MTComponent t = containers[ix];
            if (t != null)
                addChild(t);
        }
        super.setTemplateParent(templateParent);
    }

    @Override
    public boolean assertEquals(Object obj) {
        if (this == obj) { // optimisation
            return true;
        }
        if (!compareEvidentObjects(this, obj)) {
            return false;
        }
        MTBorderLayout cmp = (MTBorderLayout)obj;
        // Each region is compared through the Object overload of compareObjects, so a region that
        // is empty on one side and filled on the other fails.
        if (!compareObjects(getCenterLayoutContainer(), cmp.getCenterLayoutContainer())) {
            return false;
        }
        if (!compareObjects(getTopLayoutContainer(), cmp.getTopLayoutContainer())) {
            return false;
        }
        if (!compareObjects(getBottomLayoutContainer(), cmp.getBottomLayoutContainer())) {
            return false;
        }
        if (!compareObjects(getLeftLayoutContainer(), cmp.getLeftLayoutContainer())) {
            return false;
        }
        if (!compareObjects(getRightLayoutContainer(), cmp.getRightLayoutContainer())) {
            return false;
        }
        return super.assertEquals(obj);
    }
}
