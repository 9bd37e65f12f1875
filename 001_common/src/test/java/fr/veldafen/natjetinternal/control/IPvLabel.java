package fr.veldafen.natjetinternal.control;

import fr.veldafen.natjet.control.INsLabel;

/**
 * An internal control interface, adapted by DTPropertyLinkerCLTest's adapter.
 */
public interface IPvLabel extends INsLabel {
}
