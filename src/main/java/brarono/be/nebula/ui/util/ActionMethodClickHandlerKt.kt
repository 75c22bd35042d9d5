package brarono.be.nebula.ui.util
